/*
 * Shows one album's images in a grid with pull-to-refresh and load-more, and lets the user select
 * images and delete them after a confirm dialog. MediaImageViewModel is built for this album type
 * and owns the list, the selection, and the load and delete calls. The fragment observes that view
 * model's state, list and load-more flag and pushes each into the views. The MediaStateViewModel
 * is shared across the nav graph: its select mode decides whether a tap toggles selection or opens
 * the preview, and its filter values go on to the image view model. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.pelreza.escort_helper.feature.mediamanage.image

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.media.gallery.MediaAdapter
import app.media.gallery.MediaStateViewModel
import app.viewstate.UiState
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.CommonAlertDialog
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.feature.mediamanage.BaseMediaManageFragment
import com.pelreza.escort_helper.feature.mediamanage.actionbar.MediaManageBottomControlFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.PreviewLauncher
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import toast.ToastUtil
import ui.binding.FileManageImageFragmentBinding

/**
 * 图片管理
 */
class ManageImageFragment : BaseMediaManageFragment(), MediaManageBottomControlFragment.ActionListener {

    /**
     * Read once from the arguments that newInstance sets. A missing argument or -1 throws, so the
     * fragment must be created with that key present; the first read comes from the view model
     * factory or from a tap.
     */
    private val albumType: Int by lazy {
        val type = arguments?.getInt("extra.album.type", -1)
        if (type == null || type == -1) {
            error("unknown album type: $type")
        }
        type
    }
    /**
     * Scoped to the nav_filemanage graph, so every page in that graph sees the same select mode
     * and filter.
     */
    private val mediaViewModel: MediaStateViewModel by navGraphViewModels(R.id.nav_filemanage)
    /**
     * The factory receives albumType, so the first touch of this view model also reads the
     * arguments.
     */
    private val imageViewModel: MediaImageViewModel by viewModels {
        MediaImageViewModel.createFactory(albumType)
    }
    /**
     * Built with the fragment rather than the view, so it survives view re-creation; onDestroyView
     * detaches it from the old RecyclerView. In select mode a tap only toggles that entity.
     * Otherwise it calls toggleEditMode and opens the preview at the tapped media, in the
     * group_preview container of the parent fragment's manager.
     */
    private val adapter: MediaAdapter = MediaAdapter { entity ->
        if (mediaViewModel.selectModeLd.value == true) {
            imageViewModel.toggleMediaSelection(entity)
        } else {
            mediaViewModel.toggleEditMode()
            PreviewLauncher.launch(
                requireParentFragment().parentFragmentManager,
                R.id.group_preview,
                PreviewLauncher.PreviewArgs(albumType, "f10002", entity.media)
            )
        }
    }
    /**
     * Non-null only while the view exists; viewBinding throws outside that window.
     */
    private var binding: FileManageImageFragmentBinding? = null
    private val viewBinding
        get() = checkNotNull(binding)

    /**
     * Four columns in landscape and two otherwise; onConfigurationChanged reads this again.
     */
    private val spanCount: Int
        get() = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FileManageImageFragmentBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount)
        // Items of view type 1 stretch across the whole row and every other item takes one column.
        // The lookup reads the manager's spanCount on each call, so full-width rows stay correct
        // after rotation changes it between 2 and 4.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter.getItemViewType(position) == 1) gridLayoutManager.spanCount else 1
        }
        viewBinding.rvData.layoutManager = gridLayoutManager
        viewBinding.rvData.adapter = adapter
        // During a pull gesture the layout's own spinner shows progress instead of the loading
        // dialog; see the Pending branch of the state observer.
        viewBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                imageViewModel.loadMedia(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                imageViewModel.loadMedia(true)
            }
        })
        // The bottom bar is a fragment inside the layout; registering here routes its action
        // button to onAction.
        viewBinding.controlBar.getFragment<MediaManageBottomControlFragment>().setActionListener(this)
        observeViewModels()
    }

    private fun observeViewModels() {
        // Pending opens the full loading dialog only when no pull gesture is running, so a pull
        // never gets two spinners. Any other state ends both gestures and hides the dialog,
        // whichever one started the load.
        imageViewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is UiState.Pending) {
                if (!viewBinding.refreshLayout.isRefreshing && !viewBinding.refreshLayout.isLoading) showLoading()
            } else {
                viewBinding.refreshLayout.finishRefresh()
                viewBinding.refreshLayout.finishLoadMore()
                hideLoading()
            }
            // Only Ready codes 4 and 3 show a toast, each with its own text; any other code stays
            // silent.
            if (state is UiState.Ready) {
                when (state.code) {
                    4 -> ToastUtil.show("删除成功")
                    3 -> ToastUtil.show("操作成功")
                }
            }
            // A ViewStateError supplies its own message; any other error shows the generic text.
            if (state is UiState.Failure) {
                ToastUtil.show((state.error as? ViewStateError)?.msg ?: "操作异常")
            }
        }
        // A null list is ignored. Emptiness counts only MediaManageEntity items, so a list holding
        // only other row types still shows the empty view.
        imageViewModel.mediaList.observe(viewLifecycleOwner) { items ->
            items ?: return@observe
            adapter.submitList(items)
            val empty = items.none { it is MediaManageData.MediaManageEntity }
            viewBinding.rvData.visibility = if (empty) View.GONE else View.VISIBLE
            viewBinding.viewEmpty.root.visibility = if (empty) View.VISIBLE else View.GONE
        }
        // Manual and automatic load-more are switched together, so a false value stops both kinds
        // of page request.
        imageViewModel.enableLoadMore.observe(viewLifecycleOwner) { enable ->
            enable ?: return@observe
            viewBinding.refreshLayout.setEnableLoadMore(enable)
            viewBinding.refreshLayout.setEnableAutoLoadMore(enable)
        }
        mediaViewModel.filterLd.observe(viewLifecycleOwner) { media ->
            imageViewModel.updateDownloadingState(media)
        }
        // Entering select mode asks for a fresh count, and leaving it clears every selection so
        // nothing stays checked for next time.
        mediaViewModel.selectModeLd.observe(viewLifecycleOwner) { selectMode ->
            selectMode ?: return@observe
            adapter.setSelectMode(selectMode)
            if (selectMode) imageViewModel.refreshCount() else imageViewModel.setAllSelected(false)
            viewBinding.controlBar.visibility = if (selectMode) View.VISIBLE else View.GONE
            // Posted so the newly shown control bar has been measured before its height is read.
            // That height becomes flContainer's bottom margin so the bar does not cover the last
            // rows; the margin drops back to 0 when select mode ends.
            viewBinding.flContainer.post {
                val lp = viewBinding.flContainer.layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, if (selectMode) viewBinding.controlBar.measuredHeight else 0)
                viewBinding.flContainer.layoutParams = lp
            }
        }
    }

    override fun onAction() {
        // Counts the checked entities in the current list. A null list counts 0, which shows the
        // choose-a-file toast and opens no dialog.
        val selectedCount = imageViewModel.mediaList.value?.count { it is MediaManageData.MediaManageEntity && it.checked } ?: 0
        if (selectedCount <= 0) {
            ToastUtil.show("请选择需要删除的文件")
            return
        }
        // The dialog lives in the child fragment manager. Only the confirm button calls
        // deleteMedia; cancel or dismiss leaves the list as it is.
        CommonAlertDialog.Builder(childFragmentManager)
            .setCancelable(true)
            .setContent(
                getString(
                    if (albumType == 102) {
                        // Album type 102 uses the _local wording and every other type uses the
                        // _remote one; both take the selected count as their format argument.
                        R.string.str_second_confirmation_dialog_content_delete_file_local
                    } else {
                        R.string.str_second_confirmation_dialog_content_delete_file_remote
                    }, selectedCount
                )
            )
            .setNegativeButton(null, R.string.str_cancel)
            .setPositiveButton(null, R.string.str_confirm) {
                imageViewModel.deleteMedia()
            }.show()
    }

    /**
     * Only the column count changes here, so the same grid goes from 2 to 4 columns in place
     * without reloading.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (viewBinding.rvData.layoutManager as? GridLayoutManager)?.spanCount = spanCount
    }

    override fun onResume() {
        super.onResume()
        // An adapter with no items starts the layout's automatic refresh, which runs the onRefresh
        // load. A list that already has items is kept as it is.
        if (adapter.itemCount == 0) {
            viewBinding.refreshLayout.autoRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it lets go of the list before the binding goes.
        viewBinding.rvData.adapter = null
        // Cleared after the adapter is detached; any later viewBinding call throws until the next
        // onCreateView.
        binding = null
    }

    companion object {
        /**
         * This is the only code shown that sets the album-type argument albumType requires.
         */
        fun newInstance(albumType: Int): ManageImageFragment {
            return ManageImageFragment().apply {
                arguments = bundleOf("extra.album.type" to albumType)
            }
        }
    }
}
