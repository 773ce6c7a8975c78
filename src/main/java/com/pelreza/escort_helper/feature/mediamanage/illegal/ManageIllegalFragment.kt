/*
 * Shows one album's media in a pull-to-refresh grid where a tap previews an item or, in select
 * mode, checks it for deletion after a confirm dialog. The album type comes from the arguments set
 * by newInstance and keys a fragment-scoped IllegalMediaViewModel that owns the list, paging flag
 * and load state. A MediaStateViewModel shared across the nav_filemanage graph holds select mode
 * and a filter. Gestures go to the list model, its LiveData drives the adapter, empty view and
 * loading indicators, and the bottom control bar calls back into onAction. Margins and column
 * count are recomputed on creation and after configuration changes.
 */
package com.pelreza.escort_helper.feature.mediamanage.illegal

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.FileManageIllegalFragmentBinding
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.CommonAlertDialog
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.feature.mediamanage.BaseMediaManageFragment
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import com.pelreza.escort_helper.feature.mediamanage.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.PreviewLauncher
import app.ui.ext.notchHeight
import app.media.gallery.MediaAdapter
import app.media.gallery.MediaStateViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import toast.ToastUtil
import app.ui.DisplayUtils
import app.viewstate.UiState

/**
 * 违法文件管理
 */
class ManageIllegalFragment : BaseMediaManageFragment(), MediaManageBottomControlFragment.ActionListener {

    /**
     * Read lazily from the arguments; a missing key or the value -1 throws, so the fragment must
     * be created through newInstance or given the same key.
     */
    private val albumType: Int by lazy {
        val type = arguments?.getInt("extra.album.type", -1)
        if (type == null || type == -1) {
            error("unknown album type: $type")
        }
        type
    }
    private val mediaViewModel: MediaStateViewModel by navGraphViewModels(R.id.nav_filemanage)
    /**
     * The factory receives albumType, so each instance gets a list model bound to its own album.
     */
    private val illegalViewModel: IllegalMediaViewModel by viewModels {
        IllegalMediaViewModel.createFactory(albumType)
    }
    /**
     * Created with the fragment, not the view, so it survives view recreation. In select mode a
     * tap toggles the entity's check; otherwise it calls toggleEditMode on the shared model and
     * opens the preview in the grandparent's fragment manager inside group_preview, passing the
     * album type, a fixed tag and the tapped media.
     */
    private val adapter: MediaAdapter = MediaAdapter { entity ->
        if (mediaViewModel.selectModeLd.value == true) {
            illegalViewModel.toggleMediaChecked(entity)
        } else {
            mediaViewModel.toggleEditMode()
            val args = PreviewLauncher.PreviewArgs(
                albumType,
                "f10005",
                entity.media
            )
            PreviewLauncher.launch(
                requireParentFragment().parentFragmentManager,
                R.id.group_preview,
                args
            )
        }
    }
    /**
     * Set in onCreateView and cleared in onDestroyView; viewBinding throws if read outside that
     * window.
     */
    private var binding: FileManageIllegalFragmentBinding? = null
    private val viewBinding
        get() = checkNotNull(binding)

    /**
     * Four columns in landscape, two otherwise, read from the current configuration on each
     * access.
     */
    private val spanCount: Int
        get() = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2

    private fun observeViewModels() {
        illegalViewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is UiState.Pending) {
                // During a pull or load-more gesture the refresh layout already shows its own
                // indicator, so the full loading view appears only for other loads.
                if (!viewBinding.refreshLayout.isRefreshing && !viewBinding.refreshLayout.isLoading) {
                    showLoading()
                }
            } else {
                // Any settled state, success or failure, ends both gesture animations and hides
                // the loading view.
                viewBinding.refreshLayout.finishRefresh()
                viewBinding.refreshLayout.finishLoadMore()
                hideLoading()
            }
            if (state is UiState.Ready) {
                // Only Ready codes 4 and 3 get a toast; other codes show nothing.
                when (state.code) {
                    4 -> ToastUtil.show("删除成功")
                    3 -> ToastUtil.show("操作成功")
                }
            }
            if (state is UiState.Failure) {
                val error = state.error
                if (error is ViewStateError) {
                    ToastUtil.show(error.msg)
                } else {
                    ToastUtil.show("操作异常")
                }
            }
        }
        illegalViewModel.videoManageList.observe(viewLifecycleOwner) { items ->
            items ?: return@observe
            adapter.submitList(items)
            // The list may hold non-entity rows; only MediaManageEntity items count, so a list of
            // just such rows hides the grid and shows the empty view.
            viewBinding.rvData.visibility =
                if (items.filterIsInstance<MediaManageData.MediaManageEntity>().isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            viewBinding.viewEmpty.root.visibility =
                if (items.filterIsInstance<MediaManageData.MediaManageEntity>().isEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        illegalViewModel.enableLoadMoreLd.observe(viewLifecycleOwner) { enable ->
            enable ?: return@observe
            // Manual and automatic load-more both follow the same flag.
            viewBinding.refreshLayout.setEnableLoadMore(enable)
            viewBinding.refreshLayout.setEnableAutoLoadMore(enable)
        }
        mediaViewModel.filterLd.observe(viewLifecycleOwner) { media ->
            illegalViewModel.updateDownloadState(media)
        }
        mediaViewModel.selectModeLd.observe(viewLifecycleOwner) { selectMode ->
            selectMode ?: return@observe
            adapter.setSelectMode(selectMode)
            // Entering select mode asks for the media count; leaving it reloads downloading media
            // with false.
            if (selectMode) {
                illegalViewModel.loadMediaCount()
            } else {
                illegalViewModel.loadDownloadingMedias(false)
            }
            with(viewBinding.controlBar) {
                visibility = if (selectMode) View.VISIBLE else View.GONE
            }
            // Posted so the control bar, just made visible, has been measured before its height
            // becomes the bottom margin that keeps the grid above it.
            viewBinding.flContainer.post {
                val layoutLp = viewBinding.flContainer.layoutParams as ViewGroup.MarginLayoutParams
                layoutLp.setMargins(
                    layoutLp.leftMargin,
                    layoutLp.topMargin,
                    layoutLp.rightMargin,
                    if (selectMode) viewBinding.controlBar.measuredHeight else 0
                )
                viewBinding.flContainer.layoutParams = layoutLp
                if (!selectMode) {
                    return@post
                }
                val layoutManager =
                    viewBinding.rvData.layoutManager as? GridLayoutManager ?: return@post
                // An itemCount of 0 gives -1, so an empty grid has nothing to scroll to.
                val lastPosition = layoutManager.itemCount - 1
                if (lastPosition == -1) {
                    return@post
                }
                // If the last item was fully visible, scroll to it so it stays on screen after the
                // margin shrinks the grid.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == lastPosition) {
                    viewBinding.rvData.scrollToPosition(lastPosition)
                }
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView: RecyclerView = viewBinding.rvData
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount)
        // Items of view type 1 fill a whole row, e.g. 4 columns in landscape, while others take 1.
        // spanCount is read at call time, so updates from updateLayoutMargins apply.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == 1) {
                    gridLayoutManager.spanCount
                } else 1
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        viewBinding.rvData.adapter = adapter
        // Pull-to-refresh passes false and load-more passes true to setLoadingMore, which leaves
        // the choice of load to the list model.
        viewBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                illegalViewModel.setLoadingMore(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                illegalViewModel.setLoadingMore(true)
            }
        })
        // The control bar hosts MediaManageBottomControlFragment; registering this fragment routes
        // its action to onAction.
        viewBinding.controlBar.getFragment<MediaManageBottomControlFragment>()
            .setActionListener(this)
    }

    override fun onAction() {
        // Counts checked entities in the current list; a null list counts as 0, so the dialog
        // never opens with nothing selected.
        val selectedCount = illegalViewModel.videoManageList.value?.run {
            count { it is MediaManageData.MediaManageEntity && it.checked }
        } ?: 0
        if (selectedCount <= 0) {
            ToastUtil.show("请选择需要删除的文件")
            return
        }
        CommonAlertDialog.Builder(childFragmentManager)
            .setCancelable(true)
            .setContent(
                getString(
                    if (albumType == 102) {
                        R.string.str_second_confirmation_dialog_content_delete_file_local
                    } else {
                        R.string.str_second_confirmation_dialog_content_delete_file_remote
                    }, selectedCount
                )
            )
            .setNegativeButton(null, R.string.str_cancel)
            .setPositiveButton(null, R.string.str_confirm) {
                // deleteMedias takes no arguments, so the checked set held by the list model
                // decides what is removed.
                illegalViewModel.deleteMedias()
            }.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Deferred to the root view's queue so margins and column count are recomputed after the
        // change has been dispatched.
        viewBinding.root.post {
            updateLayoutMargins()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container; the fragment manager attaches the returned root.
        binding = FileManageIllegalFragmentBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Only an empty adapter triggers an automatic refresh, which fires onRefresh and so
        // setLoadingMore(false); returning to a filled list keeps it as it is.
        if (adapter.itemCount == 0) {
            viewBinding.refreshLayout.autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Runs after setupRecyclerView so the grid layout manager exists when its span count is
        // set.
        updateLayoutMargins()
        observeViewModels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it lets go of the list before the binding goes.
        viewBinding.rvData.adapter = null
        binding = null
    }

    private fun updateLayoutMargins() {
        // Both sides start at dp_15 and may be replaced by the notch height below.
        var leftMargin = resources.getDimensionPixelSize(R.dimen.dp_15)
        var rightMargin = resources.getDimensionPixelSize(R.dimen.dp_15)
        (viewBinding.viewEmpty.root.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The empty view's bottom margin equals the parent's toolbar height, or 0 when the
            // parent is another fragment.
            val toolbarHeight = (parentFragment as? FileManageHomeFragment)?.toolbarHeight ?: 0
            it.setMargins(
                it.leftMargin,
                it.topMargin,
                it.rightMargin,
                toolbarHeight
            )
        }
        (viewBinding.rvData.layoutManager as? GridLayoutManager)?.spanCount = spanCount
        // At rotation 270 the right margin becomes notchHeight and at 90 the left one, while the
        // other side keeps dp_15; with a 20 px notch at rotation 90, left is 20 and right stays
        // dp_15.
        activity?.let {
            DisplayUtils.getDisplay(it)
        }?.rotation?.let { rotation ->
            when (rotation) {
                Surface.ROTATION_270 -> {
                    rightMargin = notchHeight
                }
                Surface.ROTATION_90 -> {
                    leftMargin = notchHeight
                }
            }
        }
        (viewBinding.refreshLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
            // Top and bottom margins are kept as they are.
            setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        }
    }

    companion object {
        fun newInstance(albumType: Int): ManageIllegalFragment {
            return ManageIllegalFragment().apply {
                // Stores the album type under the same key albumType reads.
                this.arguments = bundleOf("extra.album.type" to albumType)
            }
        }
    }
}
