/*
 * Shows a grid of panorama media for one album type, with pull to refresh, paging, preview on tap
 * and, in select mode, checking items and deleting them after a confirmation dialog. The fragment
 * renders MediaPanoramaViewModel's state, list and load-more flag. The navigation-graph-scoped
 * MediaStateViewModel supplies select mode and a filter, which the fragment forwards to the
 * panorama view model. Refresh and load-more gestures only call setLoadingMore, and the spinners
 * stop once the state leaves Pending. The binding exists only between onCreateView and
 * onDestroyView, and onViewCreated wires the list before the observers start.
 */
package com.pelreza.escort_helper.feature.mediamanage.panorama

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.CommonAlertDialog
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.feature.mediamanage.BaseMediaManageFragment
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import com.pelreza.escort_helper.feature.mediamanage.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.PreviewLauncher
import ui.binding.FileManagePanoramaBinding
import app.ui.ext.notchHeight
import app.media.gallery.MediaAdapter
import app.media.gallery.MediaStateViewModel
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import toast.ToastUtil
import app.ui.DisplayUtils
import app.viewstate.UiState

class ManagePanoramaFragment : BaseMediaManageFragment(), MediaManageBottomControlFragment.ActionListener {

    /**
     * Read lazily from the arguments written by newInstance; missing arguments or the -1 default
     * throw IllegalStateException on first access, for example when the view model factory runs.
     */
    private val albumType: Int by lazy {
        val type = arguments?.getInt("extra.album.type", -1)
        if (type == null || type == -1) {
            error("unknown album type: $type")
        }
        type
    }

    private var _binding: FileManagePanoramaBinding? = null
    /**
     * Throws when used outside the view lifecycle, because _binding is null before onCreateView
     * and after onDestroyView.
     */
    private val binding: FileManagePanoramaBinding
        get() = _binding!!

    // Shared with the other pages of the file manage navigation graph
    private val mediaViewModel: MediaStateViewModel by navGraphViewModels(R.id.nav_filemanage)
    /**
     * The factory reads albumType, so creating this view model also runs the albumType check.
     */
    val panoramaViewModel by viewModels<MediaPanoramaViewModel> { MediaPanoramaViewModel.createFactory(albumType) }

    /**
     * Built with the fragment rather than the view. A click in select mode toggles the item's
     * checked flag; otherwise it toggles edit mode on the shared view model and opens a preview of
     * the clicked media into R.id.group_preview through the parent fragment's manager.
     */
    private val adapter = MediaAdapter {
        if (mediaViewModel.selectModeLd.value == true) {
            panoramaViewModel.toggleMediaChecked(it)
        } else {
            mediaViewModel.toggleEditMode()
            PreviewLauncher.launch(
                requireParentFragment().parentFragmentManager,
                R.id.group_preview,
                PreviewLauncher.PreviewArgs(albumType, "f10004", it.media)
            )
        }
    }

    /**
     * Two columns in portrait and four in landscape; used when the grid is built and again after
     * configuration changes.
     */
    private fun getSpanCount() = if (resources.configuration.orientation ==
        Configuration.ORIENTATION_LANDSCAPE
    ) 4 else 2

    private fun observeViewModels() {
        // The first when drives the spinners: Pending shows the loading indicator only when
        // neither refresh nor load-more is already animating, and any other state stops both and
        // hides loading. The second when shows toasts: Ready with code 3 or 4 gives a success
        // message, and Failure shows the ViewStateError message or a generic one.
        panoramaViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is UiState.Pending -> {
                    if (!binding.refreshLayout.isRefreshing && !binding.refreshLayout.isLoading) {
                        showLoading()
                    }
                }
                else -> {
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    hideLoading()
                }
            }
            when (it) {
                is UiState.Ready -> {
                    when (it.code) {
                        3 -> ToastUtil.show("操作成功")
                        4 -> ToastUtil.show("删除成功")
                        else -> {}
                    }
                }
                is UiState.Failure -> {
                    when (val err = it.error) {
                        is ViewStateError -> ToastUtil.show(err.msg)
                        else -> ToastUtil.show("操作异常")
                    }
                }
                else -> {}
            }
        }
        panoramaViewModel.videoManageList.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // The empty check counts only MediaManageEntity items, so a list with none of them
            // shows the empty view even though the full list is still handed to the adapter.
            val entities = it.filterIsInstance<MediaManageData.MediaManageEntity>()
            adapter.submitList(it)
            binding.rvData.isVisible = entities.isNotEmpty()
            binding.emptyView.root.isVisible = entities.isEmpty()
        }
        panoramaViewModel.enableLoadMoreLd.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // Manual and automatic load-more both follow the same flag.
            binding.refreshLayout.setEnableLoadMore(it)
            binding.refreshLayout.setEnableAutoLoadMore(it)
        }
        mediaViewModel.filterLd.observe(viewLifecycleOwner) { filter ->
            panoramaViewModel.updateDownloadState(filter)
        }
        // Entering select mode asks for the media count, leaving it unchecks every item, and the
        // control bar is shown or hidden to match.
        mediaViewModel.selectModeLd.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            adapter.setSelectMode(it)
            if (it) {
                panoramaViewModel.loadMediaCount()
            } else {
                panoramaViewModel.setAllChecked(false)
            }
            val controlBar = binding.fcvControlBar
            controlBar.isVisible = it
            // Posted so the control bar is measured after it becomes visible; the container's
            // bottom margin then equals the bar height, or 0 when leaving select mode. For
            // example, a bar measured at 160px gives a 160px margin.
            binding.flContainer.post {
                binding.flContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    updateMargins(bottom = if (it) controlBar.measuredHeight else 0)
                }
                if (it) {
                    val layoutManager = binding.rvData.layoutManager as? GridLayoutManager
                        ?: return@post
                    // If the last item is still reported as fully visible, the grid scrolls to it
                    // so the bar does not cover it. An empty list has itemCount 0, which gives
                    // position -1 and skips the scroll.
                    val lastItemPosition = layoutManager.itemCount - 1
                    if (lastItemPosition == -1) return@post
                    if (layoutManager.findLastCompletelyVisibleItemPosition() ==
                        lastItemPosition
                    ) {
                        binding.rvData.scrollToPosition(lastItemPosition)
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.rvData
        val lm = GridLayoutManager(requireContext(), getSpanCount()).apply {
            // spanCount is read at lookup time, so full-row items follow the count that
            // updateLayoutMargins sets after rotation. In landscape a type 1 item takes 4 spans
            // and every other item takes 1.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View type 1 spans the whole row
                    return when (adapter.getItemViewType(position)) {
                        1 -> spanCount
                        else -> 1
                    }
                }
            }
        }
        recyclerView.layoutManager = lm
        binding.rvData.adapter = adapter
        // Both callbacks only set the view model's loading-more flag; the state observer ends the
        // spinners.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                panoramaViewModel.setLoadingMore(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                panoramaViewModel.setLoadingMore(true)
            }
        })
        // The control bar is a child fragment hosted in fcvControlBar, and registering here routes
        // its action to onAction.
        with(binding.fcvControlBar.getFragment<MediaManageBottomControlFragment>()) {
            setActionListener(this@ManagePanoramaFragment)
        }
    }

    /**
     * Restores 15dp side margins, lifts the empty view by the parent's toolbarHeight (0 if the
     * parent is not FileManageHomeFragment) and resets the span count.
     */
    private fun updateLayoutMargins() {
        val activity = activity
        var leftMargin = resources.getDimensionPixelSize(R.dimen.dp_15)
        var rightMargin = resources.getDimensionPixelSize(R.dimen.dp_15)
        (binding.emptyView.root.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            updateMargins(bottom = (parentFragment as? FileManageHomeFragment)?.toolbarHeight ?: 0)
        }
        (binding.rvData.layoutManager as? GridLayoutManager)?.spanCount = getSpanCount()
        // At ROTATION_90 the left margin becomes notchHeight and at ROTATION_270 the right one
        // does. Any other rotation, or a missing activity, keeps 15dp on both sides.
        var rotation = if (activity != null) DisplayUtils.getDisplay(activity)?.rotation else null
        if (rotation == Surface.ROTATION_90) {
            leftMargin = notchHeight
        } else if (rotation == Surface.ROTATION_270) {
            rightMargin = notchHeight
        }
        (binding.refreshLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
            updateMargins(left = leftMargin, right = rightMargin)
        }
    }

    override fun onAction() {
        // Counts the checked entities in the current list. A null list counts as 0, which shows a
        // toast and returns without a dialog.
        val deletingSize = panoramaViewModel.videoManageList.value?.count {
            it is MediaManageData.MediaManageEntity && it.checked
        } ?: 0
        if (deletingSize <= 0) {
            ToastUtil.show("请选择需要删除的文件")
            return
        }
        // Type 102 picks the local-file text and any other type picks the remote one; the checked
        // count fills the string's format argument. Deletion starts only from the confirm button.
        val descResId = if (albumType == 102) {
            R.string.str_second_confirmation_dialog_content_delete_file_local
        } else {
            R.string.str_second_confirmation_dialog_content_delete_file_remote
        }
        CommonAlertDialog.Builder(childFragmentManager)
            .setCancelable(true)
            .setContent(getString(descResId, deletingSize))
            .setNegativeButton(null, R.string.str_cancel)
            .setPositiveButton(null, R.string.str_confirm) {
                panoramaViewModel.deleteMedias()
            }
            .show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted to the root view, so the margins and span count are recomputed after the
        // configuration change has been dispatched.
        binding.root.post {
            updateLayoutMargins()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FileManagePanoramaBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires onRefresh and so a load, but only while the adapter is empty, so
        // returning to the page keeps the items already shown.
        if (adapter.itemCount == 0) {
            binding.refreshLayout.autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager must exist before updateLayoutMargins sets its span count. The
        // observers attach last, so their first values reach a ready adapter and refresh layout.
        setupRecyclerView()
        updateLayoutMargins()
        observeViewModels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it lets go of the list before the binding goes.
        binding.rvData.adapter = null
        _binding = null
    }

    companion object {
        /**
         * Stores albumType under the same key that the lazy albumType property reads.
         */
        fun newInstance(albumType: Int): ManagePanoramaFragment {
            return ManagePanoramaFragment().apply {
                arguments = bundleOf("extra.album.type" to albumType)
            }
        }
    }
}
