/*
 * Shows media entities as full-page previews, picking a photo or video holder for each item from
 * its media flags. updateItems replaces the backing list and lets DiffUtil send the changes. A
 * change that carries a payload reaches the three-argument onBindViewHolder, which sends each
 * payload key to one partial update on the holder; any other change falls back to a full bindFull.
 * Each holder stores its bound entity in itemView.tag, and its click listeners read that tag to
 * pass the current entity to the ItemActionListener.
 */
package app.media.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.media.gallery.MediaAdapter.EntityBinder
import app.media.gallery.MediaAdapter.MediaDiffCallback
import app.media2.MediaCacheManager
import app.network.HeaderInterceptor
import app.time.DateFormat
import app.time.TimeFormatter
import app.ui.loadImage
import app.ui.loadImageWithHeaders
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.entity.local.MediaManageData
import ui.binding.MediaPreviewImageItemBinding
import ui.binding.MediaPreviewVideoItemBinding

/**
 * Keeps its own mutable copy of the entities; the listener receives user actions from both holder
 * types.
 */
class MediaAdapter(
    private val listener: ItemActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Every bind reads this list by position, and only updateItems replaces its contents.
     */
    private val items = mutableListOf<MediaManageData.MediaManageEntity>()

    fun updateItems(news: List<MediaManageData.MediaManageEntity>) {
        // The diff is computed before items is touched, against a toList snapshot, because
        // clearing items first would leave the callback comparing the new list with an emptied
        // one. calculateDiff runs synchronously on the calling thread.
        val diffResult = DiffUtil.calculateDiff(
            MediaDiffCallback(
                items.toList(), // 保存旧列表的快照
                news
            )
        )
        items.clear()
        items.addAll(news)
        // Dispatching only after items holds the new data means any bind triggered by these
        // notifications reads the new entities.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Images are checked first, so an item flagged as both image and video gets type 3 (photo).
     * Video, panorama and illegal items get 2, and an item with none of these flags gets -1, which
     * the else branch of onCreateViewHolder also turns into a video holder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        if (item.media.isImage) return 3


        if (item.media.isVideo || item.media.isPanorama || item.media.isIllegal) return 2

        return -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = items[position]
        // Both holder classes implement EntityBinder, so every holder created by this adapter gets
        // a full bind here.
        when (holder) {
            is EntityBinder -> holder.bindFull(entity)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            2 ->{
                val binding = MediaPreviewVideoItemBinding.inflate(layoutInflater, parent, false)
                VideoViewHolder(binding)
            }
            3->{
                val binding = MediaPreviewImageItemBinding.inflate(layoutInflater, parent, false)
                PhotoViewHolder(binding)
            }
            else -> {
                // Unknown types, including -1, reuse the video layout and holder.
                val binding = MediaPreviewVideoItemBinding.inflate(layoutInflater, parent, false)
                VideoViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is inspected, and it must be a List; a non-list first payload or
        // an empty list falls through to a full bind.
        val payload = payloads.firstOrNull() as? List<*>
        val entity= items[position]
        if (payload.isNullOrEmpty() || holder !is EntityBinder) {
            // The base implementation forwards to the two-argument onBindViewHolder, which ends in
            // bindFull.
            super.onBindViewHolder(holder, position, payloads)
            return
        }


        // The tag is refreshed before any partial update, so the click listeners act on the entity
        // now at this position even when no full bind runs.
        holder.bindTag(entity)

        // each payload key selects the part of the item to refresh
        payload.forEach { operator ->
            when (operator) {
                // Keys are matched as Int values and run in list order, e.g. listOf(5, 8)
                // refreshes the checked state and then the download status. Key 7 rebinds
                // everything, and unknown keys are ignored.
                5 -> {
                    holder.updateChecked(entity)
                }
                4 -> {
                    holder.updateSelectMode(entity)
                }
                3 -> {
                    holder.updateLocked(entity)
                }
                6 -> {
                    holder.updateExtra(entity)
                }
                7 -> {
                    holder.bindFull(entity)
                }

                8 -> {
                    holder.updateDownloading(entity)
                }


                else -> Unit
            }
        }
    }

    /**
     * Full-screen photo page. Its click listeners are set once at creation and read the entity
     * from the tag on each click, because the holder is reused for other positions.
     */
    inner class PhotoViewHolder(
        val binding: MediaPreviewImageItemBinding
    ) : RecyclerView.ViewHolder(binding.root),
        EntityBinder {
        init {
            binding.btnInfo.setOnClickListener {
                // The new state comes from the panel's current visibility, not from the entity, so
                // each tap flips whatever is shown.
                val nextShowInfo = !binding.groupInfo.isVisible
                binding.groupInfo.isVisible = nextShowInfo
                // Store the toggle on the entity so bindFull restores the panel through isShowInfo
                // after the view is recycled.
                itemView.tag?.let { (it as? MediaManageData.MediaManageEntity)?.isShowInfo = nextShowInfo }
            }
            binding.btnDelete.setOnClickListener {
                // If the tag is missing or is not an entity, the click does nothing instead of
                // calling the listener.
                listener.onDelete(itemView.tag as? MediaManageData.MediaManageEntity ?: return@setOnClickListener)
            }
            binding.btnDownload.setOnClickListener {
                listener.onDownload(itemView.tag as? MediaManageData.MediaManageEntity ?: return@setOnClickListener)
            }
            binding.btnBack.setOnClickListener {
                listener.onBack()
            }
        }
        override fun updateChecked(data: MediaManageData.MediaManageEntity) {

        }

        override fun updateDownloading(data: MediaManageData.MediaManageEntity) {
            // The label follows the entity's downloading flag; bindFull and payload key 8 both
            // call this.
            binding.tvDownloadStatus.text = if(data.downloading) "下载中" else "下载"
        }

        override fun updateSelectMode(data: MediaManageData.MediaManageEntity) {

        }

        override fun bindFull(data: MediaManageData.MediaManageEntity) {
            bindTag(data)
            val item = data.media
            // Local items load from path through loadImage; remote items load from fullPath
            // through loadImageWithHeaders.
            if (item.isLocalOrigin) {
                binding.photoView.loadImage(item.path)
            } else {
                binding.photoView.loadImageWithHeaders(item.fullPath)
            }
            // The download button is hidden for local items and shown only for remote ones.
            binding.btnDownload.isVisible = !item.isLocalOrigin
            binding.tvTitleDateMonthDay.text = TimeFormatter.formatDate(item.fromTime, DateFormat.MM_DD)
            binding.tvTitleDateHour.text = TimeFormatter.formatDate(item.fromTime, DateFormat.A_HH_MM)
            binding.tvDate.text = TimeFormatter.formatDate(
                item.fromTime,
                DateFormat.STANDARD_YYYY_MM_DD_HH_MM_SS
            )
            binding.tvRoad.text = item.road
            // Remote names take the text after the last '-' in fullPath, e.g. media/clip-42 gives
            // 42.jpg; local names come from MediaCacheManager.getBaseName with .jpg appended.
            val baseName = if (item.isLocalOrigin) {
                val name = MediaCacheManager.getBaseName(item.path)
                "$name.jpg"
            } else {
                val name = item.fullPath.split("-").lastOrNull()
                "${name ?: "unknown"}.jpg"

            }
            binding.tvFileName.text = baseName
            binding.tvResolution.text =  itemView.context.getString(R.string.str_resolution, item.width, item.height)
            binding.tvFileLength.text = MediaCacheManager.formatFileSize(item.fileSize)
            // Restores the info panel from isShowInfo, which the btnInfo toggle writes, so a
            // recycled holder does not keep another item's panel state.
            binding.groupInfo.isVisible = data.isShowInfo

            // The partial updaters run last, so a full bind and a payload bind set the same state
            // views.
            updateSelectMode(data)
            updateLocked(data)
            updateChecked(data)
            updateExtra(data)
            updateDownloading(data)

        }

        override fun updateLocked(data: MediaManageData.MediaManageEntity) {

        }

        override fun updateExtra(data: MediaManageData.MediaManageEntity) {

        }

        /**
         * Sets the entity that every click listener of this holder reads.
         */
        override fun bindTag(data: MediaManageData.MediaManageEntity) {
            itemView.tag = data
        }
    }


    /**
     * Video page built on a GSY player. Like the photo holder, it gets the entity for each click
     * from itemView.tag, and it adds lock and fullscreen actions.
     */
    inner class VideoViewHolder(
        val binding: MediaPreviewVideoItemBinding
    ) : RecyclerView.ViewHolder(binding.root),
        EntityBinder {

        init {
            binding.btnInfo.setOnClickListener {
                val nextShowInfo = !binding.groupInfo.isVisible
                binding.groupInfo.isVisible = nextShowInfo
                itemView.tag?.let { (it as? MediaManageData.MediaManageEntity)?.isShowInfo = nextShowInfo }
            }
            binding.btnFullScreen.setOnClickListener {
                // The holder's own button opens the player's window fullscreen, because bindFull
                // hides the player's built-in fullscreen view.
                binding.videoPlayer.startWindowFullscreen(
                    itemView.context,
                    true,
                    false,

                )
            }

            binding.btnDelete.setOnClickListener {
                listener.onDelete(itemView.tag as? MediaManageData.MediaManageEntity ?: return@setOnClickListener)
            }

            binding.btnDownload.setOnClickListener {
                listener.onDownload(itemView.tag as? MediaManageData.MediaManageEntity ?: return@setOnClickListener)
            }
            binding.btnLock.setOnClickListener {
                // The lock request goes to the listener; the button and label change only when
                // updateLocked runs again, through bindFull or payload key 3.
                listener.onLock(itemView.tag as? MediaManageData.MediaManageEntity ?: return@setOnClickListener)
            }

            binding.btnBack.setOnClickListener {
                listener.onBack()
            }
        }

        override fun updateChecked(data: MediaManageData.MediaManageEntity) {

        }

        override fun updateDownloading(data: MediaManageData.MediaManageEntity) {
            binding.tvDownloadStatus.text = if (data.downloading) "下载中" else "下载"
        }

        override fun updateSelectMode(data: MediaManageData.MediaManageEntity) {

        }

        override fun bindFull(data: MediaManageData.MediaManageEntity) {
            bindTag(data)
            // Cover source: the thumbnail when thumbPath is not blank, otherwise the video path
            // itself, each taken in its local or remote form according to isLocalOrigin.
            val item = data.media
            //添加封面
            val thumb =
                if (item.thumbPath.isNotBlank()) {
                    if (item.isLocalOrigin) {
                        item.thumbPath
                    } else {
                        item.fullThumbPath
                    }
                } else {
                    if (item.isLocalOrigin) {
                        item.path
                    } else {
                        item.fullPath
                    }
                }

            // A new cover ImageView is created on every full bind and passed to the builder as the
            // thumb view.
            val imageView = ImageView(itemView.context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.adjustViewBounds = true
            if (item.isLocalOrigin) {
                imageView.loadImage(thumb)
            } else {
                imageView.loadImageWithHeaders(thumb)
            }

            // build applies these options to binding.videoPlayer; the URL follows the same
            // local/remote choice as the cover, the request headers come from
            // HeaderInterceptor.getHeaders, and the controls hide after 5000 ms.
            val gsyVideoOptionBuilder = GSYVideoOptionBuilder()
            gsyVideoOptionBuilder
                .setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setRotateWithSystem(false)
                .setShowPauseCover(true)
                .setLockLand(true)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true) // 是否需要全屏锁定屏幕功能
                .setThumbImageView(imageView)
                .setUrl(if (item.isLocalOrigin) item.path else item.fullPath) // 视频地址
                .setDismissControlTime(5000)
                .setCacheWithPlay(false) // 设置边缓存边播放
                .setVideoTitle("")
                .setMapHeadData(HeaderInterceptor.getHeaders()) // 用来加载特殊请求头
                .setNeedLockFull(false)
                .setSeekOnStart(0) //设置从什么时间播放 单位毫秒
                .setLooping(false) // 是否开启循环播放
                .setNeedOrientationUtils(true)
                .build(binding.videoPlayer)

            // These views are looked up only after build, and each bind hides them again;
            // btnFullScreen and btnBack from init take their place.
            binding.videoPlayer.findViewById<View>(com.shuyu.gsyvideoplayer.R.id.fullscreen).visibility = View.GONE
            binding.videoPlayer.findViewById<View>(com.shuyu.gsyvideoplayer.R.id.back).visibility =
                View.GONE

            // Lock and download actions are offered only for remote items.
            binding.btnLock.isVisible = !item.isLocalOrigin
            binding.btnDownload.isVisible = !item.isLocalOrigin
            binding.tvTitleDateMonthDay.text = TimeFormatter.formatDate(item.fromTime, DateFormat.MM_DD)
            binding.tvTitleDateHour.text = TimeFormatter.formatDate(item.fromTime, DateFormat.A_HH_MM)
            binding.tvDate.text = TimeFormatter.formatDate(
                item.fromTime,
                DateFormat.STANDARD_YYYY_MM_DD_HH_MM_SS
            )
            binding.tvRoad.text = item.road
            val baseName = if (item.isLocalOrigin) {
                val name = MediaCacheManager.getBaseName(item.path)
                "$name.mp4"
            } else {
                // Same naming rule as the photo page but with .mp4, e.g. media/clip-42 gives
                // 42.mp4.
                val name = item.fullPath.split("-").lastOrNull()
                "${name ?: "unknown"}.mp4"

            }
            binding.tvFileName.text = baseName
            binding.tvDuration.text = TimeFormatter.formatElapsedMinutes(item.duration)
            binding.tvResolution.text = itemView.context.getString(R.string.str_resolution, item.width, item.height)
            binding.tvFileLength.text = MediaCacheManager.formatFileSize(item.fileSize)
            binding.groupInfo.isVisible = data.isShowInfo

            updateSelectMode(data)
            updateLocked(data)
            updateChecked(data)
            updateExtra(data)
            updateDownloading(data)
        }

        override fun updateLocked(data: MediaManageData.MediaManageEntity) {
            val item = data.media
            // isActivated follows the lock flag so the button's drawable state can show it, and
            // the label switches between the lock and unlock strings.
            binding.btnLock.isActivated = item.isLocked
            binding.tvLockStatus.text =  itemView.context.getString(if (item.isLocked)R.string.str_lock_file else R.string.str_unlock_file)
        }

        override fun updateExtra(data: MediaManageData.MediaManageEntity) {

        }

        override fun bindTag(data: MediaManageData.MediaManageEntity) {
            itemView.tag = data
        }
    }


    /**
     * The entity-taking callbacks receive the entity bound to the tapped page; onBack receives
     * nothing.
     */
    interface ItemActionListener {
        fun onDelete(data: MediaManageData.MediaManageEntity)

        fun onDownload(data: MediaManageData.MediaManageEntity)
        fun onLock(data: MediaManageData.MediaManageEntity)
        fun onBack()
    }

}
