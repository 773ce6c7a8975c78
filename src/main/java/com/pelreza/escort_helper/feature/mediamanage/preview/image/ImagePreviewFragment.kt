/*
 * Shows a swipeable pager of image previews and turns each item's delete, download and lock
 * actions into calls on the album page's view model. The list comes from the MediaImageViewModel
 * owned by the ManageImageFragment that opened the preview, so changes made here also reach the
 * album page. onViewCreated registers the page callback, sets the adapter and starts observing.
 * The first list moves the pager to the requested item, later lists only refresh it, and an empty
 * list closes the preview. Back presses toggle edit mode on the nav-graph MediaStateViewModel and
 * hide the preview.
 */
package com.pelreza.escort_helper.feature.mediamanage.preview.image

import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import app.session.ServiceConnectStatusLiveData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.map
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.widget.ViewPager2
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.CommonAlertDialog
import com.pelreza.escort_helper.download.DownloadService
import com.pelreza.escort_helper.download.entity.DownloadTask
import com.pelreza.escort_helper.entity.local.MediaManageData.MediaManageEntity
import com.pelreza.escort_helper.feature.mediamanage.image.ManageImageFragment
import com.pelreza.escort_helper.feature.mediamanage.image.MediaImageViewModel
import com.pelreza.escort_helper.feature.mediamanage.preview.BasePreviewFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.PreviewLauncher
import com.pelreza.escort_helper.feature.mediamanage.preview.PreviewLauncher.PreviewArgs
import app.media.gallery.MediaStateViewModel
import app.media.list.MediaAdapter
import app.session.ActivityTracker
import toast.ToastUtil
import ui.binding.PreviewVideoBinding

/**
 * 媒体-预览-图片列表
 */
class ImagePreviewFragment : BasePreviewFragment(), MediaAdapter.ItemActionListener {
    companion object {

        /**
         * Stores the args under the same key that previewArgs reads back; a fragment created
         * without them throws when previewArgs is first used.
         */
        fun newInstance(args: PreviewArgs) = ImagePreviewFragment().apply {
            arguments = bundleOf(
                "key.preview.args" to args,
            )
        }
    }

    private var binding: PreviewVideoBinding? = null

    /**
     * Read lazily on first access: API 33+ uses the typed getParcelable, older versions use the
     * untyped call with a safe cast. A missing bundle or a value of another type ends in
     * IllegalStateException.
     */
    private val previewArgs by lazy {
        val args = arguments?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable("key.preview.args", PreviewArgs::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("key.preview.args") as? PreviewArgs
            }
        }
        args ?: throw IllegalStateException("unknown preview args.")
    }

    /**
     * Scoped to the nav_filemanage graph, so fragments in that graph share one instance; used here
     * for the download filter and for edit mode.
     */
    private val fileViewModel by navGraphViewModels<MediaStateViewModel>(R.id.nav_filemanage)

    // Shares the ViewModel of the album page that opened this preview.
    private val albumViewModel by lazy {
        // Two-step lookup: first the sibling whose "extra.album.type" argument matches
        // previewArgs.albumType (no arguments counts as -1), then its child tagged
        // previewArgs.fragmentTag. Each step throws if nothing matches, so the album page must
        // still be in parentFragmentManager on first access.
        val list = parentFragmentManager.fragments
        val albumFragment =
            list.find {
                (it.arguments?.getInt("extra.album.type") ?: -1) == previewArgs.albumType
            } ?: throw IllegalStateException("albumFragment is null.")
        val owner = albumFragment.childFragmentManager.fragments.find {
            it.tag == previewArgs.fragmentTag
        } ?: throw IllegalStateException("owner is null.")
        if (owner !is ManageImageFragment) {
            throw IllegalStateException("viewModel is null.")
        }
        // Using the found fragment as owner returns the view model it already holds; the factory
        // runs only if that owner has none yet.
        viewModels<MediaImageViewModel>(ownerProducer = { owner }) {
            MediaImageViewModel.createFactory(previewArgs.albumType)
        }.value
    }

    private val adapter by lazy { MediaAdapter(this) }
    /**
     * Makes the jump to the requested item happen once, so later updates such as load-more or
     * delete don't pull the pager back.
     */
    private var initialPositionSet: Boolean = false

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Loads more once fewer than 5 items remain ahead, e.g. 20 items and position 16 gives
            // 4. This happens only while enableLoadMore is true.
            if (adapter.itemCount - position < 5 &&
                albumViewModel.enableLoadMore.value == true
            ) {
                refreshMedia() // load more.
            }
        }
    }

    private fun observeMedia() {
        // Only MediaManageEntity entries from the shared list are shown.
        albumViewModel.mediaList.map {
            it.filterIsInstance<MediaManageEntity>()
        }.observe(
            viewLifecycleOwner,
        ) {
            if (it == null) return@observe
            // Items go into the adapter before positioning, so the target index exists. An empty
            // list also passes through here and then triggers onBack below.
            adapter.updateItems(it)
            // －－－ 定位
            if (!initialPositionSet) {
                // indexOfFirst gives -1 when the requested media is not in the first list; the
                // flag is still set, so later lists never retry.
                binding!!.viewPager.setCurrentItem(
                    it.indexOfFirst { data -> data.media == previewArgs.position },
                    false,
                )
                initialPositionSet = true
            }
            // －－－
            if (it.isEmpty()) {
                // back
                onBack()
            }
        }
    }

    private fun refreshMedia() {
        // Called only from the page callback, so it runs just when the shared model has load-more
        // enabled.
        albumViewModel.loadMedia(true)
    }

    override fun onDelete(mediaEntity: MediaManageEntity) {
        // Local and remote items get different confirmation text, formatted with a count of 1.
        val textContent = if (mediaEntity.media.isLocalOrigin) {
            R.string.str_second_confirmation_dialog_content_delete_file_local
        } else {
            R.string.str_second_confirmation_dialog_content_delete_file_remote
        }
        CommonAlertDialog.Builder(childFragmentManager)
            .setCancelable(true)
            .setContent(getString(textContent, 1))
            .setNegativeButton(null, R.string.str_cancel, null)
            .setPositiveButton(null, R.string.str_confirm) {
                // Only this item is passed, in a one-element list, and it is marked checked first.
                albumViewModel.deleteMedia(listOf(mediaEntity.apply { checked = true }))
            }
            .show()
    }

    /**
     * 下载
     */
    override fun onDownload(mediaEntity: MediaManageEntity) {
        // Asks for the permission through the top activity recorded by ActivityTracker; the !!
        // throws if none is recorded.
        val topActivity = ActivityTracker.topActivity!!
        XXPermissions.with(topActivity)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // The download starts only when every requested permission was granted.
                    if (all) {
                        val context = requireActivity()
                        val media = mediaEntity.media
                        // The temp file name joins the remote media id and the connected car id:
                        // id "42" and car "A1" give "42-A1.temp", and with no connection status
                        // the result is "42-.temp".
                        DownloadService.startDownload(
                            context,
                            DownloadTask(
                                media,
                                "${RemoteMediaEntity.getRemoteMediaId(media)}-${ServiceConnectStatusLiveData.value?.carId.orEmpty()}.temp",
                            ),
                        )
                        // After the task is queued, the same media is handed to the nav-graph
                        // model's setFilter.
                        fileViewModel.setFilter(media)
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // The toast appears only when the denied list is non-empty.
                    if (permissions.isNotEmpty()) {
                        ToastUtil.show("使用此功能需授予文件管理权限")
                    }
                }
            })
    }

    override fun onLock(mediaEntity: MediaManageEntity) {
        // Picks one of four texts by origin and current lock state, e.g. a locked local item gets
        // the local unlock text.
        val textContent = if (mediaEntity.media.isLocalOrigin) {
            if (mediaEntity.media.isLocked) {
                R.string.str_second_confirmation_dialog_content_unlock_file_local
            } else {
                R.string.str_second_confirmation_dialog_content_lock_file_local
            }
        } else {
            if (mediaEntity.media.isLocked) {
                R.string.str_second_confirmation_dialog_content_unlock_file_remote
            } else {
                R.string.str_second_confirmation_dialog_content_lock_file_remote
            }
        }
        CommonAlertDialog.Builder(childFragmentManager)
            .setCancelable(true)
            .setContent(getString(textContent, 1))
            .setNegativeButton(null, R.string.str_cancel, null)
            .setPositiveButton(null, R.string.str_confirm) {
                // Requests the opposite of the current state: a locked item is sent false, an
                // unlocked one true.
                albumViewModel.updateLockState(
                    !mediaEntity.media.isLocked,
                    listOf(mediaEntity.apply { checked = true }),
                )
            }
            .show()
    }

    override fun onBack() {
        // Goes through the dispatcher, so the callback registered in onViewCreated handles it
        // instead of popping directly.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding lives only between here and onDestroyView; each !! on it assumes the view
        // exists.
        binding = PreviewVideoBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters before the binding is cleared, because the pager is reached only through the
        // binding.
        binding!!.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so it is removed with the view. runCatching swallows any
        // exception from toggling edit mode or hiding the preview.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    runCatching {
                        fileViewModel.toggleEditMode()
                        PreviewLauncher.hide(parentFragmentManager)
                    }
                }
            },
        )
        binding!!.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        binding!!.viewPager.adapter = adapter
        // Observation starts last, after the adapter is attached, so the first list can position
        // the pager.
        observeMedia()
    }
}
