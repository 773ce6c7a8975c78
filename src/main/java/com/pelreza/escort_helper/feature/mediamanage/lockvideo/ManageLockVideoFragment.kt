/*
 * Shows one album type's locked videos in a grid, with pull-to-refresh, load-more, a select mode
 * and deletion of the checked items. LockVideoViewModel is built per fragment for the album type
 * from the arguments. It supplies the list, a load state and the load-more flag. The
 * navigation-graph-scoped MediaStateViewModel holds select mode and the filter that sibling
 * screens share. Taps, refresh gestures and the bottom bar's action all go into those view models,
 * and the observers set up in observeViewModels turn their output back into list, loading and
 * toast updates. The arguments must come from newInstance, or the first read of the album type
 * throws.
 */
package com.pelreza.escort_helper.feature.mediamanage.lockvideo

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import ui.binding.FileManageLockVideoBinding
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.CommonAlertDialog
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.feature.mediamanage.BaseMediaManageFragment
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import com.pelreza.escort_helper.feature.mediamanage.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.PreviewLauncher
import app.ui.ext.notchHeight
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.media.gallery.MediaAdapter
import app.media.gallery.MediaStateViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import toast.ToastUtil
import app.ui.DisplayUtils
import app.viewstate.UiState

class ManageLockVideoFragment : BaseMediaManageFragment(),
    MediaManageBottomControlFragment.ActionListener {

    private var _binding: FileManageLockVideoBinding? = null
    private val binding get() = _binding!!

    /**
     * Resolved on first use, not at construction. Missing arguments give null and a missing key
     * gives -1, and both fail the check with IllegalStateException. After the check, it is a
     * non-null Int.
     */
    private val _albumType: Int by lazy {
        arguments?.getInt(EXTRA_ALBUM_TYPE, -1).let {
            check(it != null && it != -1) { "unknown album type: $it" }
            it
        }
    }

    /**
     * Scoped to the nav_filemanage graph, so every fragment in that graph that asks for it gets
     * the same instance and sees the same select mode.
     */
    private val _manageViewModel by navGraphViewModels<MediaStateViewModel>(R.id.nav_filemanage)

    /**
     * The factory needs the album type, so creating this view model also forces the argument check
     * above.
     */
    private val _lockVideoViewModel: LockVideoViewModel by viewModels {
        LockVideoViewModel.createFactory(_albumType)
    }

    /**
     * Built with the fragment, not the view, so it keeps its list across view re-creation. In
     * select mode a tap only flips that item's checked flag. Otherwise the shared view model's
     * edit mode is toggled and the preview opens in the fragment manager that holds this
     * fragment's parent.
     */
    private val _adapter: MediaAdapter = MediaAdapter(
        onClickListener = { media ->
            if (_manageViewModel.selectModeLd.value == true) {
                _lockVideoViewModel.toggleMediaChecked(media)
            } else {
                _manageViewModel.toggleEditMode()
                val parent = requireParentFragment().parentFragmentManager
                PreviewLauncher.launch(
                    parent,
                    R.id.group_preview,
                    PreviewLauncher.PreviewArgs(
                        albumType = _albumType,
                        fragmentTag = "f10003",
                        position = media.media
                    )
                )
            }
        }
    )


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, so the root is not attached here and the fragment system
        // adds it.
        _binding = FileManageLockVideoBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Read on every access, so it follows the current orientation: 4 columns in landscape, 2
     * otherwise.
     */
    private val _spanCount: Int
        get() {
            return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = GridLayoutManager(requireContext(), _spanCount)
        // Reads layoutManager.spanCount at call time rather than capturing a number, so full-row
        // items still fill the row after updateLayoutMargins changes the span count.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // items of view type 1 take the whole row
                if (_adapter.getItemViewType(position) == 1) {
                    return layoutManager.spanCount
                }
                return 1
            }
        }
        binding.rvData.layoutManager = layoutManager
        binding.rvData.adapter = _adapter
        // Both gestures only pass a flag to the view model. The indicators are stopped later by
        // the state observer once the state leaves Pending.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                _lockVideoViewModel.setLoadingMore(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                _lockVideoViewModel.setLoadingMore(true)
            }
        })
        (binding.fcvControlBar.getFragment<MediaManageBottomControlFragment>()).setActionListener(
            this
        )
        // Must run after the layout manager is set, because it casts rvData.layoutManager to
        // update the span count.
        updateLayoutMargins()
        observeViewModels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it lets go of the list before the binding goes.
        binding.rvData.adapter = null
        _binding = null
    }

    private fun observeViewModels() {
        _lockVideoViewModel.state.observe(viewLifecycleOwner) {
            if (it is UiState.Pending) {
                // A pull gesture already shows its own indicator, so the full loading view appears
                // only for loads that did not start from refresh or load-more.
                if (!binding.refreshLayout.isRefreshing && !binding.refreshLayout.isLoading) {
                    showLoading()
                }
            } else {
                // Any non-Pending state ends both gestures, because the observer cannot tell which
                // one started the load.
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
                hideLoading()
            }
            if (it is UiState.Ready) {
                // Only Ready codes 3 and 4 show a toast, and other codes are silent.
                when (it.code) {
                    3 -> {
                        ToastUtil.show("操作成功")
                    }
                    4 -> {
                        ToastUtil.show("删除成功")
                    }
                }
            }
            if (it is UiState.Failure) {
                val error = it.error
                if (error is ViewStateError) {
                    ToastUtil.show(error.msg)
                } else {
                    ToastUtil.show("操作异常")
                }
            }
        }
        _lockVideoViewModel.videoManageList.observe(viewLifecycleOwner) { data ->
            if (data == null) return@observe
            // The adapter gets every item, but emptiness is judged on entities only. A list
            // holding two non-entity items and no entities hides the grid and shows the empty
            // view.
            val mediaList = data.filterIsInstance<MediaManageData.MediaManageEntity>()
            _adapter.submitList(data)
            binding.rvData.visibility = if (mediaList.isNotEmpty()) View.VISIBLE else View.GONE
            binding.emptyView.root.visibility = if (mediaList.isEmpty()) View.VISIBLE else View.GONE
        }
        _lockVideoViewModel.enableLoadMoreLd.observe(viewLifecycleOwner) {
            if (it != null) {
                // One flag switches both load-more and auto load-more.
                binding.refreshLayout.setEnableLoadMore(it)
                binding.refreshLayout.setEnableAutoLoadMore(it)
            }
        }
        _manageViewModel.filterLd.observe(viewLifecycleOwner) { media ->
            _lockVideoViewModel.updateDownloadingMedia(media)
        }
        _manageViewModel.selectModeLd.observe(viewLifecycleOwner) { isSelect ->
            if (isSelect == null) return@observe
            _adapter.setSelectMode(isSelect)
            if (isSelect) {
                // Entering select mode asks for the media count, and leaving it unchecks
                // everything so no stale selection survives.
                _lockVideoViewModel.loadMediaCount()
            } else {
                _lockVideoViewModel.selectAll(false)
            }
            val controlBar = binding.fcvControlBar
            controlBar.isGone = isSelect.not()
            // Posted so the control bar has been measured after its visibility change. Its height
            // becomes the container's bottom margin, so the grid is not covered by the bar.
            binding.flContainer.post {
                val h = if (isSelect) controlBar.measuredHeight else 0
                (binding.flContainer.layoutParams as MarginLayoutParams).run {
                    setMargins(leftMargin, topMargin, rightMargin, h)
                }
                // Assigning the same params back makes the view request a new layout with the
                // changed margin.
                binding.flContainer.layoutParams = binding.flContainer.layoutParams
                if (isSelect) {
                    val layoutManager = binding.rvData.layoutManager as? GridLayoutManager
                        ?: return@post
                    // With an empty list lastPosition is -1 and nothing scrolls. If the last item
                    // was fully visible, it is scrolled back into view above the bar's new margin.
                    val lastPosition = layoutManager.itemCount - 1
                    if (lastPosition == -1) return@post
                    val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastVisible == lastPosition)
                        binding.rvData.scrollToPosition(lastPosition)
                }
            }
        }
    }

    /**
     * Runs at view creation and, posted, after each configuration change, so the span count, the
     * empty-view margin and the side margins follow the current orientation.
     */
    private fun updateLayoutMargins() {
        val parentFragment = parentFragment
        val activity = activity
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.dp_15)
        // empty view
        (binding.emptyView.root.layoutParams as? MarginLayoutParams)?.run {
            // Uses the toolbar height only when the parent is a FileManageHomeFragment, and
            // otherwise 0.
            val margin = (parentFragment as? FileManageHomeFragment)?.toolbarHeight ?: 0
            setMargins(leftMargin, topMargin, rightMargin, margin)
        }
        (binding.rvData.layoutManager as? GridLayoutManager)?.spanCount = _spanCount

        val leftMargin: Int
        val rightMargin: Int
        // 1 and 3 are Surface.ROTATION_90 and ROTATION_270. On those rotations one side uses
        // notchHeight instead of the 15dp margin.
        when (activity?.let { DisplayUtils.getDisplay(it)?.rotation }) {
            1 -> {
                leftMargin = notchHeight
                rightMargin = horizontalMargin
            }
            3 -> {
                leftMargin = horizontalMargin
                rightMargin = notchHeight
            }
            else -> {
                leftMargin = horizontalMargin
                rightMargin = horizontalMargin
            }
        }
        ((binding.refreshLayout.layoutParams) as? CoordinatorLayout.LayoutParams)?.run {
            setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        }
    }

    override fun onResume() {
        super.onResume()
        // Because the adapter outlives the view, returning with items already loaded skips this
        // refresh. autoRefresh reaches the view model through onRefresh.
        if (_adapter.itemCount == 0) {
            binding.refreshLayout.autoRefresh()
        }
    }

    override fun onAction() {
        // Counts only entities whose checked flag is set. A missing list counts as 0.
        val checkedCount =
            _lockVideoViewModel.videoManageList.value?.count { it is MediaManageData.MediaManageEntity && it.checked }
                ?: 0
        // Zero checked items shows a toast and opens no dialog.
        if (checkedCount <= 0) {
            ToastUtil.show("请选择需要删除的文件")
            return
        }
        // Album type 102 picks the local-file text, and every other type the remote one. Both are
        // formatted with the checked count.
        val tip =
            if (_albumType == 102) {
                R.string.str_second_confirmation_dialog_content_delete_file_local
            } else {
                R.string.str_second_confirmation_dialog_content_delete_file_remote
            }
        CommonAlertDialog.Builder(childFragmentManager)
            .setCancelable(true)
            .setContent(getString(tip, checkedCount))
            .setNegativeButton(textRes = R.string.str_cancel)
            .setPositiveButton(textRes = R.string.str_confirm) {
                // Deletion only starts from the positive button. Its outcome comes back through
                // the state observer.
                _lockVideoViewModel.deleteMedias()
            }
            .show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted so the margins are computed after the view has taken on the new configuration.
        binding.root.post { updateLayoutMargins() }
    }

    companion object {
        private const val EXTRA_ALBUM_TYPE = "extra.album.type"
        /**
         * The only place shown that stores the album type under EXTRA_ALBUM_TYPE, which _albumType
         * reads back.
         */
        fun newInstance(albumType: Int) = ManageLockVideoFragment().apply {
            arguments = bundleOf(EXTRA_ALBUM_TYPE to albumType)
        }
    }
}
