/*
 * Shows a mixed list of date titles and media entries in a RecyclerView and reports taps on media
 * entries to the callback passed in. submitList diffs the new list against the current one with
 * MediaDiffCallback. The diff's payloads of Int codes are routed by the partial onBindViewHolder
 * to the matching EntityBinder method, so only the changed part of a row is redrawn.
 * getItemViewType picks one of three holder types, and onCreateViewHolder must accept every value
 * it returns. The selectMode flag is shared by all holders and read by updateSelectMode whenever a
 * media row is bound.
 */
package app.media.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.media2.MediaCacheManager
import app.time.TimeFormatter
import app.ui.loadImage
import app.ui.loadImageWithHeaders

import ui.binding.FmImageItemBinding
import ui.binding.FmTitleItemBinding
import ui.binding.FmVideoItemBinding

import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.entity.local.MediaManageData.DateTitleEntity
import com.pelreza.escort_helper.entity.local.MediaManageData.MediaManageEntity

/**
 * onClickListener receives the entity stored as the tapped row's view tag, so it fires only for
 * media rows that have been bound at least once; date rows set no listener.
 */
class MediaAdapter(val onClickListener: (MediaManageEntity) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Payload codes travel inside a List<Int> as the partial-bind payload, and each code maps to
     * one EntityBinder method in the three-argument onBindViewHolder; the values must stay
     * distinct because they are matched with when.
     */
    companion object {
        /** 更新全部 */
        private const val PAYLOAD_FULL = 7

        /** 更新选择模式 */
        private const val PAYLOAD_SELECT_MODE = 4

        /** 更新是否锁定 */
        private const val PAYLOAD_LOCKED = 3

        /** 更新是否勾选 */
        private const val PAYLOAD_CHECKED = 5

        /** 更新extra */
        private const val PAYLOAD_EXTRA = 6

        /** 更新是否正在下载 */
        private const val PAYLOAD_DOWNLOADING = 8
    }
    /**
     * Read by position in every bind and view-type lookup; change it through submitList so the
     * RecyclerView is told of each move, insert and change, since direct edits leave positions out
     * of step.
     */
    val items = mutableListOf<MediaManageData>()

    /**
     * Implemented by both media holders; a holder that passes the EntityBinder check in
     * onBindViewHolder gets full binds through bindFull and partial ones through the update
     * methods.
     */
    interface EntityBinder {
        /** 绑定 tag */
        fun bindTag(data: MediaManageEntity)

        /** 绑定全部 */
        fun bindFull(data: MediaManageEntity)

        /** 绑定 extra */
        fun updateExtra(data: MediaManageEntity)

        /** 更新锁定的绑定 */
        fun updateLocked(data: MediaManageEntity)

        /** 更新是否正在下载 */
        fun updateDownloading(data: MediaManageEntity)

        /** 更新图是否勾选 */
        fun updateChecked(data: MediaManageEntity)

        /** 更新选择模式 */
        fun updateSelectMode(data: MediaManageEntity)
    }

    fun submitList(news: List<MediaManageData>) {
        // The old list is copied before items is cleared, because the diff compares the lists
        // handed to the callback; calculateDiff runs on the calling thread.
        val diffResult = DiffUtil.calculateDiff(MediaDiffCallback(items.toList(), news))
        items.clear()
        items.addAll(news)
        // Dispatched only after items holds the new list, so the binds that follow the
        // notifications read the new entries. Example: an entity with the same path whose checked
        // flag flips becomes one change at its position with the payload [PAYLOAD_CHECKED].
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns 1 for a date title, 2 for the video layout and 3 for the image layout; these numbers
     * must match the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val data = items[position]
        return when (data) {
            is MediaManageData.DateTitleEntity -> 1
            is MediaManageEntity -> {
                // isImage is checked first, so an item that also satisfies a video type still gets
                // the image layout (3). Any item yielding -1 makes onCreateViewHolder throw.
                if (data.media.isImage) {
                    return 3 //照片
                }
                when {
                    // Panorama and illegal items share the video layout with videos.
                    data.media.isVideo -> 2
                    data.media.isPanorama -> 2
                    data.media.isIllegal -> 2
                    else -> -1
                }
            }

            else -> -1
        }
    }

    /**
     * Shared by every holder of this adapter; bindFull and the select-mode payload both read it,
     * so rows bound later also show the current mode.
     */
    private var selectMode: Boolean = false
    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        // Every row gets the payload, and date rows, not being EntityBinder, fall back to a full
        // bindDate. With an empty list the range is empty and nothing is rebound.
        notifyItemRangeChanged(0, itemCount, listOf(PAYLOAD_SELECT_MODE))
    }

    /**
     * Full bind, used when no usable payload exists; if a holder's type does not match its data,
     * the as? casts return early and the row is left as it was.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val data = items[position]
        when (holder) {
            is DateHolder -> holder.bindDate(data as? MediaManageData.DateTitleEntity ?: return)
            is EntityBinder -> holder.bindFull(data as? MediaManageEntity ?: return)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payLoadList: MutableList<Any>
    ) {
        // Only the first payload object is read, and it must itself be a List; any other payload
        // object leads to a full bind.
        val payload = payLoadList.firstOrNull() as? List<*>?
        val data = items[position]
        // Falls through to the full bind when there is no payload list, and for date rows, which
        // have no partial update.
        if (payload.isNullOrEmpty() || holder !is EntityBinder || data !is MediaManageEntity) {
            super.onBindViewHolder(holder, position, payLoadList)
            return
        }
        // The tag is refreshed first so that taps after a partial bind hand out the entity from
        // the new list rather than the one from the last full bind.
        holder.bindTag(data)
        // Codes are applied in list order and unknown codes are skipped; for example
        // [PAYLOAD_CHECKED, PAYLOAD_LOCKED] calls updateChecked and then updateLocked.
        payload.forEach {
            when (it) {
                PAYLOAD_FULL -> {
                    holder.bindFull(data)
                }

                PAYLOAD_CHECKED -> {
                    holder.updateChecked(data)
                }

                PAYLOAD_EXTRA -> {
                    holder.updateExtra(data)
                }

                PAYLOAD_LOCKED -> {
                    holder.updateLocked(data)
                }

                PAYLOAD_SELECT_MODE -> {
                    holder.updateSelectMode(data)
                }
                PAYLOAD_DOWNLOADING -> {
                    holder.updateDownloading(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> DateHolder(FmTitleItemBinding.inflate(inflater, parent, false))
            2 -> MediaHolder(FmVideoItemBinding.inflate(inflater, parent, false))
            3 -> ThumbHolder(FmImageItemBinding.inflate(inflater, parent, false))
            else -> {
                // Reached for viewType -1, which getItemViewType returns for entities that are
                // neither image, video, panorama nor illegal, and for any other MediaManageData
                // subtype.
                throw IllegalArgumentException("invalid viewType ($viewType)")
            }
        }
    }

    /**
     * Compares two snapshots of the list for submitList; titles and entities are told apart before
     * any field is compared.
     */
    class MediaDiffCallback(
        private val oldList: List<MediaManageData>,
        private val newList: List<MediaManageData>
    ) : DiffUtil.Callback() {

        /**
         * Only the three fields that have a partial payload are compared. A change to any other
         * field of an entity with the same path is not rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

            // Pairs that are not both entities count as unchanged, so a matched date title is
            // never rebound by the diff.
            val newItem = (newList[newItemPosition] as? MediaManageEntity) ?: return true
            val oldItem = (oldList[oldItemPosition] as? MediaManageEntity) ?: return true

            // 内容是完全相同吗？
            return newItem.media.locked == oldItem.media.locked //是否锁定是否一样
                    && newItem.checked == oldItem.checked //是否选中是否一样
                    && newItem.downloading == oldItem.downloading //是否下载中一样
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val newItem = (newList[newItemPosition])
            val oldItem = (oldList[oldItemPosition])
            // Titles are matched by dateLong and entities by media.path. A title and an entity
            // never match each other.
            return newItem is DateTitleEntity && oldItem is DateTitleEntity && newItem.dateLong == oldItem.dateLong
                    || newItem is MediaManageEntity && oldItem is MediaManageEntity && newItem.media.path == oldItem.media.path
        }

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        /**
         * 实现这个方法, 返回notifyItemRangeChanged(,,list)的第三个参数list
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
            val newItem = (newList[newItemPosition] as? MediaManageEntity) ?: return true
            val oldItem = (oldList[oldItemPosition] as? MediaManageEntity) ?: return true

            // Holds one code per differing field among checked, locked and downloading. Example:
            // old checked=false, locked=true and new checked=true, locked=false gives
            // [PAYLOAD_CHECKED, PAYLOAD_LOCKED].
            return mutableListOf<Int>().apply {
                //是否选中刷新
                if (newItem.checked != oldItem.checked) {
                    add(PAYLOAD_CHECKED)
                }

                //是否锁定刷新
                if (newItem.media.locked != oldItem.media.locked) {
                    add(PAYLOAD_LOCKED)
                }

                //是否下载中刷新
                if (newItem.downloading != oldItem.downloading) {
                    add(PAYLOAD_DOWNLOADING)
                }
            }
        }
    }


    /**
     * Row for a date header; with no partial update, every rebind of it is a full bindDate.
     */
    inner class DateHolder(val binding: FmTitleItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindDate(data: DateTitleEntity) {
            binding.tvDate.text = data.formatDate
        }


    }

    /**
     * Row for videos, panoramas and illegal items, showing thumbnail, duration, file size, lock
     * icon and selection state.
     */
    inner class MediaHolder(val binding: FmVideoItemBinding) :
        RecyclerView.ViewHolder(binding.root), EntityBinder {
        /**
         * The listener is set once per holder and the entity is read from the view tag, so a
         * recycled holder reports whatever it was last bound to.
         */
        init {
            binding.root.setOnClickListener(::onItemClick)
        }

        private fun onItemClick(v: View?) {
            val data = v?.tag as? MediaManageEntity ?: return
            onClickListener.invoke(data)
        }

        override fun bindFull(data: MediaManageEntity) {
            bindTag(data)
            // A non-blank thumbPath takes priority as the thumbnail source. isLocalOrigin decides between a plain
            // load and a load with headers.
            if (data.media.thumbPath.isNotBlank()) {
                if (data.media.isLocalOrigin) {
                    binding.ivThumbnail.loadImage(data.media.thumbPath)
                } else {
                    binding.ivThumbnail.loadImageWithHeaders(data.media.fullThumbPath)
                }
            } else if (data.media.isLocalOrigin) {
                binding.ivThumbnail.loadImage(data.media.path)
            } else {
                binding.ivThumbnail.loadImageWithHeaders(data.media.fullPath)
            }
            // The duration text is formatted with the item view's context.
            binding.tvDate.text = TimeFormatter.formatDuration(itemView.context, data.media.duration)
            // 显示文件大小
            binding.tvFileLength.text =
                MediaCacheManager.formatFileSize(data.media.fileSize).replace(" ", "")

            // The update methods are reused so a full bind draws the same state a chain of partial
            // binds would.
            updateSelectMode(data)
            updateLocked(data)
            updateChecked(data)
            updateExtra(data)
        }


        override fun updateExtra(data: MediaManageEntity) {

        }

        /**
         * Here cbChecked carries the checked state, while updateSelectMode sets flChecked.
         */
        override fun updateChecked(data: MediaManageEntity) {
            binding.cbChecked.isActivated = data.checked
        }

        override fun updateDownloading(data: MediaManageEntity) {

        }

        override fun bindTag(data: MediaManageEntity) {
            binding.root.tag = data
        }

        /**
         * The container is hidden outside select mode, and its activated state is only refreshed
         * while it is shown.
         */
        override fun updateSelectMode(data: MediaManageEntity) {
            binding.flChecked.visibility = if (selectMode) View.VISIBLE else View.GONE
            if (selectMode) {
                binding.flChecked.isActivated = data.checked
            }
        }

        override fun updateLocked(data: MediaManageEntity) {
            binding.ivLocked.visibility = if (data.media.isLocked) View.VISIBLE else View.GONE

        }
    }

    /**
     * Row for images; unlike MediaHolder it shows no lock icon and no duration, and its thumbnail
     * comes from path or fullPath, never from thumbPath.
     */
    inner class ThumbHolder(val binding: FmImageItemBinding) :
        RecyclerView.ViewHolder(binding.root), EntityBinder {
        init {
            binding.root.setOnClickListener(::onItemClick)
        }

        private fun onItemClick(v: View?) {
            val data = v?.tag as? MediaManageEntity ?: return
            onClickListener.invoke(data)
        }

        override fun bindFull(data: MediaManageEntity) {
            bindTag(data)
            // isLocalOrigin chooses between a plain load of path and a load with headers of
            // fullPath.
            if (data.media.isLocalOrigin) {
                binding.ivThumbnail.loadImage(data.media.path)
            } else {
                binding.ivThumbnail.loadImageWithHeaders(data.media.fullPath)
            }
            // 显示文件大小
            binding.tvFileLength.text =
                MediaCacheManager.formatFileSize(data.media.fileSize).replace(" ", "")
            updateSelectMode(data)
            updateChecked(data)
            updateExtra(data)
        }

        override fun bindTag(data: MediaManageEntity) {
            binding.root.tag = data
        }

        /**
         * Both this method and updateSelectMode set flChecked.isActivated, so a checked payload
         * alone is enough to redraw the mark.
         */
        override fun updateChecked(data: MediaManageEntity) {
            binding.flChecked.isActivated = data.checked
        }

        override fun updateExtra(data: MediaManageEntity) {

        }

        override fun updateLocked(data: MediaManageEntity) {

        }

        /** 更新是否正在下载 */
        override fun updateDownloading(data: MediaManageEntity) {

        }

        override fun updateSelectMode(data: MediaManageEntity) {
            binding.flChecked.visibility = if (selectMode) View.VISIBLE else View.GONE
            if (selectMode) {
                binding.flChecked.isActivated = data.checked
            }
        }
    }
}
