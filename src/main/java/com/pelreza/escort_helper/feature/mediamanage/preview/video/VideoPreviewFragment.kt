/*
 * Shows one album's media in a swipeable ViewPager2 preview, reading the list from the view model
 * owned by the list fragment that opened it so both screens see the same data. The shared list is
 * filtered to MediaManageEntity items and pushed into MediaAdapter, and the pager jumps once to
 * the item matching previewArgs.position. Nearing the end of the pager raises the load-more flag,
 * and delete, lock and download actions arrive through the adapter's ItemActionListener calls and
 * go back to the shared view model after confirmation. Back presses go to the video player first,
 * then hide the preview.
 */
package com.pelreza.escort_helper.feature.mediamanage.preview.video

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
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.entity.local.MediaManageData.MediaManageEntity
import com.pelreza.escort_helper.feature.mediamanage.illegal.IllegalMediaViewModel
import com.pelreza.escort_helper.feature.mediamanage.illegal.ManageIllegalFragment
import com.pelreza.escort_helper.feature.mediamanage.lockvideo.LockVideoViewModel
import com.pelreza.escort_helper.feature.mediamanage.lockvideo.ManageLockVideoFragment
import com.pelreza.escort_helper.feature.mediamanage.panorama.ManagePanoramaFragment
import com.pelreza.escort_helper.feature.mediamanage.panorama.MediaPanoramaViewModel
import com.pelreza.escort_helper.feature.mediamanage.preview.BasePreviewFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.PreviewLauncher
import com.pelreza.escort_helper.feature.mediamanage.video.ManageVideoFragment
import com.pelreza.escort_helper.feature.mediamanage.video.MediaManageViewModel
import ui.binding.PreviewVideoBinding
import app.media.gallery.BaseMediaViewModel
import app.media.gallery.MediaStateViewModel
import app.media.list.MediaAdapter
import player.VideoPlayerManager
import app.session.ActivityTracker
import toast.ToastUtil

/**
 * 视频预览
 */
class VideoPreviewFragment : BasePreviewFragment(), MediaAdapter.ItemActionListener {

    companion object {
        /**
         * Stores the args under "key.preview.args", the same key previewArgs reads back, so the
         * two must change together.
         */
        fun newInstance(args: PreviewLauncher.PreviewArgs): VideoPreviewFragment {
            return VideoPreviewFragment().apply {
                arguments = bundleOf(
                    "key.preview.args" to args
                )
            }
        }
    }

    /**
     * Resolved on first access. API 33+ uses the typed getParcelable and older versions use the
     * deprecated overload with a safe cast. Missing arguments or a wrong type both end in error(),
     * which throws IllegalStateException.
     */
    private val previewArgs: PreviewLauncher.PreviewArgs by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("key.preview.args", PreviewLauncher.PreviewArgs::class.java)
            } else {
                @Suppress("DEPRECATION") it.getParcelable<Parcelable>("key.preview.args")
                        as? PreviewLauncher.PreviewArgs
            }
        } ?: error("unknown preview args.")
    }

    private var _binding: PreviewVideoBinding? = null
    private val viewModel: MediaStateViewModel by navGraphViewModels(R.id.nav_filemanage)
    /**
     * Finds the list fragment whose "extra.album.type" argument equals previewArgs.albumType
     * (fragments without it read as -1), then its child tagged previewArgs.fragmentTag. That child
     * becomes the view model owner. Each lookup throws if nothing matches, so first access must
     * happen while those fragments are attached.
     */
    val mediaViewModel: BaseMediaViewModel by lazy {
        val albumFragment = parentFragmentManager.fragments.firstOrNull {
            (it.arguments?.getInt("extra.album.type") ?: -1) == previewArgs.albumType
        } ?: error("albumFragment is null.")
        val viewModelOwner = albumFragment.childFragmentManager.fragments.firstOrNull {
            it.tag == previewArgs.fragmentTag
        } ?: error("owner is null.")
        // The owner's concrete type picks the view model class. viewModels with ownerProducer
        // returns the instance already in that owner's store, and the factory runs only if none
        // exists yet.
        when (viewModelOwner) {
            is ManageVideoFragment -> {
                val viewModel: MediaManageViewModel by viewModels(ownerProducer = { viewModelOwner }) {
                    MediaManageViewModel.createFactory(previewArgs.albumType)
                }
                viewModel
            }

            is ManagePanoramaFragment -> {
                val viewModel: MediaPanoramaViewModel by viewModels(ownerProducer = { viewModelOwner }) {
                    MediaPanoramaViewModel.createFactory(previewArgs.albumType)
                }
                viewModel
            }

            is ManageLockVideoFragment -> {
                val viewModel: LockVideoViewModel by viewModels(ownerProducer = { viewModelOwner }) {
                    LockVideoViewModel.createFactory(previewArgs.albumType)
                }
                viewModel
            }

            is ManageIllegalFragment -> {
                val viewModel: IllegalMediaViewModel by viewModels(ownerProducer = { viewModelOwner }) {
                    IllegalMediaViewModel.createFactory(previewArgs.albumType)
                }
                viewModel
            }

            else -> {
                // Any other owner type is unsupported and throws here.
                error("viewModel is null.")
            }
        }
    }
    private val adapter by lazy {
        MediaAdapter(this)
    }
    /**
     * Set after the first non-null emission so later list updates, such as load-more pages or
     * deletions, do not jump the pager back to the starting item.
     */
    private var selectionApplied = false
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Loads more when fewer than 5 items follow the selected page. With 20 items, position
            // 16 gives 4 and triggers it, but position 15 gives 5 and does not. It also needs
            // enableLoadMoreLd to be true.
            if (adapter.itemCount - position < 5) {
                if (mediaViewModel.enableLoadMoreLd.value == true) {
                    loadMore()
                }
            }
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView, because !! throws outside that window.
     */
    private val binding get() = _binding!!

    private fun observeMediaList() {
        // The derived LiveData keeps only MediaManageEntity elements and drops any other element
        // types from the shared list.
        mediaViewModel.videoManageList.map { list ->
            val entities = mutableListOf<MediaManageEntity>()
            list.forEach {
                if (it is MediaManageEntity) {
                    entities.add(it)
                }
            }
            entities
        }.observe(
            viewLifecycleOwner
        ) { result ->
            result ?: return@observe
            adapter.updateItems(result)
            if (!selectionApplied) {
                //默认展示的位置
                binding.viewPager.setCurrentItem(
                    result.indexOfFirst {
                        it.media == previewArgs.position
                    }, false
                )
                selectionApplied = true
            }
            //列表为空时，自动回退
            if (result.isEmpty()) {
                // Goes through the back dispatcher, so an emptied list, for example after deleting
                // the last item, closes the preview the same way as the back key.
                onBack()
            }
        }
    }

    private fun loadMore() {
        // Only sets the loading-more flag on the shared view model. Nothing in this fragment
        // fetches items directly.
        mediaViewModel.setLoadingMore(true)
    }

    /**
     * Asks for confirmation first, with the title chosen by local or remote origin and 1 as the
     * count. On confirm, the entity is marked checked and passed as a one-item list to
     * deleteMediaItems.
     */
    override fun onDelete(mediaEntity: MediaManageEntity) {
        CommonAlertDialog.Builder(childFragmentManager).apply {
            setCancelable(true)
            setTitle(
                if (mediaEntity.media.isLocalOrigin) {
                    getString(
                        R.string.str_second_confirmation_dialog_content_delete_file_local,
                        1
                    )
                } else {
                    getString(
                        R.string.str_second_confirmation_dialog_content_delete_file_remote,
                        1
                    )
                }
            )
            setNegativeButton(textRes = R.string.str_cancel)
            setPositiveButton(textRes = R.string.str_confirm, onClick = {
                mediaEntity.checked = true
                mediaViewModel.deleteMediaItems(listOf(mediaEntity))
            })
        }.show()
    }

    /**
     * MANAGE_EXTERNAL_STORAGE is requested from the tracked top activity, and `!!` throws if there
     * is none. The download starts only when every permission is granted. The file name is
     * "<type>-<time>-<carId>.temp", for example "1-1700000000000-C01.temp".
     */
    override fun onDownload(mediaEntity: MediaManageEntity) {
        XXPermissions.with(ActivityTracker.topActivity!!)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(object : OnPermissionCallback {
                // all is true only when every requested permission was granted, so a partial grant
                // starts nothing.
                override fun onGranted(permissions: MutableList<String?>, all: Boolean) {
                    if (all) {
                        DownloadService.startDownload(
                            requireActivity(), DownloadTask(
                                mediaEntity.media,
                                RemoteMediaEntity.getRemoteMediaId(mediaEntity.media) + "-" + ServiceConnectStatusLiveData.value?.carId.orEmpty() + ".temp"
                            )
                        )
                        // Passes the downloaded media to setFilter on the MediaStateViewModel
                        // scoped to the nav_filemanage graph, which other fragments in that graph
                        // share.
                        viewModel.setFilter(mediaEntity.media)
                    }
                }

                // Shows the permission hint only when the denied list has entries.
                override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
                    if (permissions.isNotEmpty()) {
                        ToastUtil.show("使用此功能需授予文件管理权限")
                    }
                }
            })
    }

    /**
     * The dialog text depends on both origin and the current lock state. On confirm, the inverted
     * isLocked value is sent, so a locked item is asked to unlock and an unlocked one to lock.
     */
    override fun onLock(mediaEntity: MediaManageEntity) {
        CommonAlertDialog.Builder(childFragmentManager).apply {
            setCancelable(true)
            setTitle(
                if (mediaEntity.media.isLocalOrigin) {
                    getString(
                        if (mediaEntity.media.isLocked) {
                            R.string.str_second_confirmation_dialog_content_unlock_file_local
                        } else {
                            R.string.str_second_confirmation_dialog_content_lock_file_local
                        }, 1
                    )
                } else {
                    getString(
                        if (mediaEntity.media.isLocked) {
                            R.string.str_second_confirmation_dialog_content_unlock_file_remote
                        } else {
                            R.string.str_second_confirmation_dialog_content_lock_file_remote
                        }, 1
                    )
                }
            )
            setNegativeButton(textRes = R.string.str_cancel)
            setPositiveButton(textRes = R.string.str_confirm, onClick = {
                mediaEntity.checked = true
                mediaViewModel.onMediaChanged(
                    !mediaEntity.media.isLocked,
                    listOf(mediaEntity)
                )
            })
        }.show()
    }

    /**
     * Routes through the activity's dispatcher, reaching the callback registered in onViewCreated
     * rather than closing anything itself.
     */
    override fun onBack() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and without the container, so the root
        // is returned unattached.
        _binding = PreviewVideoBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters while binding is still non-null, since reading binding after the next line
        // would throw.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //页面返回处理
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // The callback is bound to viewLifecycleOwner, so it is removed with the view. The
                // player may consume the press and stop here. Otherwise edit mode is toggled, all
                // players are released and the preview is hidden. runCatching swallows any
                // exception, such as requireContext failing after detach.
                override fun handleOnBackPressed() {
                    runCatching {
                        if (VideoPlayerManager.handleBackPressed(requireContext())) {
                            return
                        }
                        viewModel.toggleEditMode()
                        VideoPlayerManager.releaseAll()
                        PreviewLauncher.hide(
                            parentFragmentManager
                        )
                    }
                }
            })
        binding.viewPager.apply {
            registerOnPageChangeCallback(pageChangeCallback)
            // The adapter is attached before observeMediaList so the first emission's
            // setCurrentItem finds items, because ViewPager2 ignores the call while it has no
            // adapter or items.
            adapter = this@VideoPreviewFragment.adapter
        }
        observeMediaList()
    }
}
