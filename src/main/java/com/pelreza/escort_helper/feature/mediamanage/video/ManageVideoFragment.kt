/*
 * A grid screen that lists the videos of one album and lets the user preview or bulk-delete them.
 * Data flows from MediaManageViewModel's LiveData into a MediaAdapter inside a pull-to-refresh
 * layout; refresh and load-more gestures call back into that view model. Select mode and the
 * filter live in a MediaStateViewModel shared across the nav graph, so switching select mode here
 * also shows the bottom control bar, whose action ends in onAction. Layout margins and span count
 * are recomputed on view creation and after each configuration change.
 */
package com.pelreza.escort_helper.feature.mediamanage.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import ui.binding.FileManageVideoBinding
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.CommonAlertDialog
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.entity.local.MediaManageData.MediaManageEntity
import com.pelreza.escort_helper.feature.mediamanage.BaseMediaManageFragment
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import com.pelreza.escort_helper.feature.mediamanage.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.PreviewLauncher
import app.ui.DisplayUtils
import app.ui.ext.notchHeight
import app.media.gallery.MediaAdapter
import app.media.gallery.MediaStateViewModel
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import toast.ToastUtil
import app.viewstate.UiState

class ManageVideoFragment : BaseMediaManageFragment(),
    MediaManageBottomControlFragment.ActionListener {

    companion object {
        /**
         * Stores the album type under the same key that albumType reads back.
         */
        fun newInstance(videoAlbumType: Int): ManageVideoFragment {
            return ManageVideoFragment().apply {
                arguments = bundleOf("extra.album.type" to videoAlbumType)
            }
        }
    }

    private var _binding: FileManageVideoBinding? = null
    private val binding get() = checkNotNull(_binding)
    /**
     * Evaluated on first use, which is also when videoViewModel is created; it throws if the
     * argument is absent or -1, so the fragment must be built through newInstance.
     */
    private val albumType by lazy {
        val type = arguments?.getInt("extra.album.type", -1)
        if (type == null || type == -1) {
            error("unknown album type: $type")
        }
        type
    }
    /**
     * Scoped to the nav graph, so select mode and filter are shared with the other fragments in
     * it.
     */
    private val manageViewModel by navGraphViewModels<MediaStateViewModel>(R.id.nav_filemanage)
    private val videoViewModel by viewModels<MediaManageViewModel>(factoryProducer = {
        MediaManageViewModel.createFactory(albumType)
    })
    /**
     * In select mode a tap only flips the item's check state; otherwise edit mode is toggled first
     * and the preview opens in the group_preview container of the grandparent's fragment manager.
     */
    private val adapter = MediaAdapter { media ->
        if (manageViewModel.selectModeLd.value == true) {
            videoViewModel.toggleChecked(media)
        } else {
            manageViewModel.toggleEditMode()
            // use parent as launcher
            val previewArgs = PreviewLauncher.PreviewArgs(albumType, "f10001", media.media)
            PreviewLauncher.launch(
                requireParentFragment().parentFragmentManager, R.id.group_preview, previewArgs
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FileManageVideoBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        updateLayoutParams()
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it lets go of the list before the binding goes.
        binding.rvData.adapter = null
        _binding = null
    }

    /**
     * Four columns in landscape, two otherwise; both setupRecyclerView and updateLayoutParams use
     * it.
     */
    private fun spanCountForOrientation() =
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2

    private fun observeData() {
        videoViewModel.state.observe(viewLifecycleOwner) { uiState ->
            when (uiState) {
                is UiState.Pending -> {
                    // The spinner is skipped while the refresh layout is already animating, so a
                    // pull gesture never shows two loading indicators.
                    if (!binding.refreshLayout.isRefreshing() && !binding.refreshLayout.isLoading()) {
                        showLoading()
                    }
                }

                else -> {
                    // Any non-pending state ends both the refresh and load-more animations.
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    hideLoading()
                }
            }
            if (uiState is UiState.Ready) {
                // Only codes 3 and 4 produce a toast; other ready codes are silent.
                when (uiState.code) {
                    3 -> {
                        ToastUtil.show("操作成功")
                    }

                    4 -> {
                        ToastUtil.show("删除成功")
                    }
                }
            }
            if (uiState is UiState.Failure) {
                val error = uiState.error
                // A ViewStateError carries its own message; any other throwable gets the generic
                // text.
                if (error is ViewStateError) {
                    ToastUtil.show(error.msg)
                } else {
                    ToastUtil.show("操作异常")
                }
            }
        }
        videoViewModel.videoManageList.observe(viewLifecycleOwner) { origList ->
            origList ?: return@observe
            val videoList = mutableListOf<MediaManageEntity>()
            for (item in origList) {
                if (item is MediaManageEntity) {
                    videoList.add(item)
                }
            }

            // The adapter receives every item, but visibility counts only MediaManageEntity items,
            // so a list holding nothing but other item types shows the empty view.
            adapter.submitList(origList)
            binding.rvData.isVisible = videoList.isNotEmpty()
            binding.emptyView.root.isVisible = videoList.isEmpty()
        }
        videoViewModel.enableLoadMoreLd.observe(viewLifecycleOwner) { loadMore ->
            loadMore ?: return@observe

            // Auto load-more follows the same flag, so scrolling to the end also pages when
            // allowed.
            binding.refreshLayout.setEnableLoadMore(loadMore)
            binding.refreshLayout.setEnableAutoLoadMore(loadMore)
        }
        manageViewModel.filterLd.observe(viewLifecycleOwner) { filter ->
            videoViewModel.updateDownloadState(filter)
        }
        manageViewModel.selectModeLd.observe(viewLifecycleOwner) { selectMode ->
            selectMode ?: return@observe
            val controlBar = binding.fcvControlBar

            // Entering select mode reloads the media count; leaving it clears every check so no
            // stale selection survives.
            adapter.setSelectMode(selectMode)
            if (selectMode) {
                videoViewModel.loadMediaCount()
            } else {
                videoViewModel.setAllChecked(false)
            }
            controlBar.isVisible = selectMode

            // update container bottom margin
            binding.flContainer.post {
                val container = binding.flContainer
                val lp = (container.layoutParams as ViewGroup.MarginLayoutParams)
                val margin = if (selectMode) {
                    controlBar.measuredHeight
                } else {
                    0
                }
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, margin)
                container.layoutParams = lp
                if (selectMode) {
                    val lm = binding.rvData.layoutManager as? GridLayoutManager ?: return@post
                    val lastPosition = lm.itemCount - 1
                    if (lastPosition == -1) return@post
                    // If the last item was fully visible before the margin shrank the list, it is
                    // scrolled back into view so the bar does not cover it.
                    if (lm.findLastCompletelyVisibleItemPosition() == lastPosition) {
                        binding.rvData.scrollToPosition(lastPosition)
                    }
                }
            }

        }
    }

    private fun setupRecyclerView() {
        val rvData = binding.rvData
        val videoLayoutManager = GridLayoutManager(requireContext(), spanCountForOrientation())
        // With four spans, an item of view type 1 takes all four and every other item takes one.
        videoLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // view type 1 spans the whole row
                return when (adapter.getItemViewType(position)) {
                    1 -> videoLayoutManager.spanCount
                    else -> 1
                }
            }
        }
        rvData.layoutManager = videoLayoutManager
        binding.rvData.adapter = adapter
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh asks for the first page; load-more asks for the next one.
                videoViewModel.setLoadingMore(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                videoViewModel.setLoadingMore(true)
            }
        })
        val controlBar =
            binding.fcvControlBar.getFragment<Fragment>() as MediaManageBottomControlFragment
        controlBar.setActionListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Triggers the first load, and reloads whenever the screen comes back with an empty list;
        // autoRefresh goes through onRefresh.
        if (adapter.itemCount == 0) {
            binding.refreshLayout.autoRefresh()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted so margins and span count are computed after the new configuration has been laid
        // out.
        binding.root.post {
            updateLayoutParams()
        }
    }

    /**
     * The empty view's bottom margin becomes the parent's toolbarHeight, or 0 when the parent is
     * not a FileManageHomeFragment; the list's side margins depend on display rotation.
     */
    private fun updateLayoutParams() {
        val context = activity
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.dp_15)
        val lp = binding.emptyView.root.layoutParams as? ViewGroup.MarginLayoutParams
        if (lp != null) {
            val parentFragment = parentFragment as? FileManageHomeFragment
            val margin = parentFragment?.toolbarHeight ?: 0
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, margin)
        }

        (binding.rvData.layoutManager as? GridLayoutManager)?.apply {
            spanCount = spanCountForOrientation()
        }

        // With no activity the rotation is null and the symmetric portrait margins are used.
        val display = if (context == null) null else DisplayUtils.getDisplay(context)
        // At 90 degrees the notch height pads the left side and at 270 the right, while the other
        // side keeps the 15dp margin.
        val (left, right) = when (display?.rotation) {
            Surface.ROTATION_90 -> {
                notchHeight to horizontalMargin
            }

            Surface.ROTATION_270 -> {
                horizontalMargin to notchHeight
            }

            else -> {
                // portrait
                horizontalMargin to horizontalMargin
            }
        }
        (binding.refreshLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
            setMargins(
                left,
                topMargin,
                right,
                bottomMargin,
            )
        }
    }

    override fun onAction() {
        // Only checked MediaManageEntity items count; a null list counts as zero.
        val selectedCount = videoViewModel.videoManageList.value?.count {
            it is MediaManageEntity && it.checked
        } ?: 0
        if (selectedCount <= 0) {
            ToastUtil.show("请选择需要删除的文件")
            return
        }
        val content =
            if (albumType == 102) R.string.str_second_confirmation_dialog_content_delete_file_local else R.string.str_second_confirmation_dialog_content_delete_file_remote
        CommonAlertDialog.Builder(childFragmentManager).setCancelable(true)
            .setContent(getString(content, selectedCount)).setNegativeButton(
            null,
            R.string.str_cancel
        ).setPositiveButton(
            null, R.string.str_confirm
        ) {
            // Deletion runs only after confirmation; its outcome arrives through the state
            // observer.
            videoViewModel.deleteMedias()
        }.show()
    }
}
