/*
 * Keeps a paged, day-grouped list of image entries for one album, read from the local media DAO
 * when albumType is 102 and from RemoteMediaApi otherwise. loadMedia picks fetchLocalPage or
 * fetchRemotePage, which append one page after the last shown entry, then groupByDate rebuilds the
 * list with day headers and publishes it to mediaList on the main thread. The selection, download,
 * lock and delete methods copy the current list, swap changed entries for new MediaManageEntity
 * objects and publish the result. Lock and delete call MediaFileAgent and treat only items whose
 * remote id is in successIds as changed. loadMedia, setAllSelected, updateLockState and
 * deleteMedia report through setPending and fail with codes 1 to 4, and every chain ends with
 * reset.
 */
package com.pelreza.escort_helper.feature.mediamanage.image

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import media.agent.MediaFileAgent
import media.agent.RemoteMediaApi
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.download.DownloadService
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import app.media.MediaEntity
import api.ApiClientHolder
import app.session.ServiceConnectStatusLiveData
import app.viewstate.BaseViewModel
import app.viewstate.ErrorSubscriber

class MediaImageViewModel(
    private val albumType: Int,
)
    : BaseViewModel() {
    companion object {
        /**
         * Lets the ViewModelProvider build this class with its albumType constructor argument
         * through an initializer block.
         */
        fun createFactory(albumType: Int): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    MediaImageViewModel(albumType)
                }
            }
        }
    }

    // 媒体列表
    private val mutableMediaList = MutableLiveData<List<MediaManageData>>(emptyList())
    /**
     * After a load, the list mixes DateTitleEntity headers and MediaManageEntity items in display
     * order. It starts as an empty list, not null.
     */
    val mediaList: LiveData<List<MediaManageData>> = mutableMediaList

    /**
     * Starts true, so a load-more is allowed before any page has arrived. Only the fetch*Page
     * methods change it.
     */
    private val mutableEnableLoadMore = MutableLiveData(true)
    val enableLoadMore : LiveData<Boolean> = mutableEnableLoadMore

    /**
     * Passed as the category to every DAO and API query here. refreshCount also compares it with
     * the mediaType of the response.
     */
    private val pageCategory = 2

    /**
     * The base URL is read only once, on first use, because the lazy keeps its first instance. If
     * no connection value is present at that time, an empty string is used.
     */
    private val apiLazy = lazy { RemoteMediaApi(ServiceConnectStatusLiveData.value?.baseUrl ?: "") }
    private val api get() = apiLazy.value

    /**
     * Assigned exactly once in init: the DAO's live count for album 102, or mutableCount for the
     * other albums.
     */
    val countLiveData: LiveData<Long>

    /**
     * Initialized only when albumType is not 102. refreshCount returns before touching it for
     * album 102.
     */
    private lateinit var mutableCount: MutableLiveData<Long>

    init {
        // 本地页面，使用计数服务
        if (albumType == 102) {
            countLiveData = ApiClientHolder.ApiProvider.mediaDao().countLive(pageCategory, -1)
        } else {
            mutableCount = MutableLiveData(0L)
            countLiveData = mutableCount
        }
    }

    /**
     * Truncates a timestamp to midnight of the same day in the default time zone, e.g.
     * 15:42:10.500 becomes 00:00:00.000 of that day. It serves as the grouping key, so one
     * calendar day gets one header.
     */
    private fun startOfDay(timestamp: Long): Long {
        return Calendar.getInstance(Locale.getDefault()).apply {
            timeInMillis = timestamp
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * Returns the given list with one page from the DAO appended, not grouped. The query gets the
     * fromTime of the last entry as its cursor, or the current time when the list is empty. The
     * cast holds because callers pass entity-only lists.
     */
    private fun fetchLocalPage(
        category: Int,
        lockState: Int,
        pageSize: Int,
        list: List<MediaManageData>,
    ) : Single<List<MediaManageData>> {
        // Wrapping the list in a Single makes the cursor get computed when the chain is
        // subscribed, on the caller's scheduler.
        return Single.just(list)
            .flatMap { olds ->
                val time = (olds.lastOrNull() as MediaManageData.MediaManageEntity?)?.media?.fromTime ?: System.currentTimeMillis()
                // enableLoadMore is set on the main thread to whether a full page came back, e.g. 12
                // of 20 sets false; the work then returns to io for the mapping.
                ApiClientHolder.ApiProvider.mediaDao().getRecentFiles(category, lockState, time, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { mutableEnableLoadMore.value = it.size == pageSize }
                    .observeOn(Schedulers.io())
                    .map { it.map { MediaManageData.MediaManageEntity(it) }.toList() }
                    .map { newList ->
                        // 分页追加数据
                        ArrayList(olds).apply {
                            addAll(newList)
                        }
                    }
            }
    }

    /**
     * Same shape as fetchLocalPage, but the cursor is the remote id of the last entry. A null
     * media is passed to getRemoteMediaId when the list is empty. Each remote record is wrapped in
     * a MediaEntity before it is appended.
     */
    private fun fetchRemotePage(
        category: Int,
        lockState: Int,
        pageSize: Int,
        list: List<MediaManageData>,
    ) : Single<List<MediaManageData>> {
        return Single.just(list)
            .flatMap { olds ->
                val lastId = RemoteMediaEntity.getRemoteMediaId((olds.lastOrNull() as MediaManageData.MediaManageEntity?)?.media)
                api.fetchMediaPage(category, lockState, pageSize, lastId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { mutableEnableLoadMore.value = it.size == pageSize }
                    .observeOn(Schedulers.io())
                    .map { it.map { MediaManageData.MediaManageEntity(MediaEntity(it)) }.toList() }
                    .map { newList ->
                        // 分页追加数据
                        ArrayList(olds).apply {
                            addAll(newList)
                        }
                    }
            }
    }

    /**
     * Drops any existing headers, buckets the entries by startOfDay and emits days newest first.
     * Each day gets a DateTitleEntity for its midnight, followed by its items newest first.
     * Example: entries at 10:00 and 18:00 on day A and 09:00 on an earlier day B give [A, 18:00,
     * 10:00, B, 09:00]. An empty input gives an empty list.
     */
    private fun groupByDate(list: List<MediaManageData>) : List<MediaManageData> {
        // 按日期分组
        val grouped = list
            .filterIsInstance<MediaManageData.MediaManageEntity>()
            .groupBy { startOfDay(it.media.fromTime) }
        val newList = mutableListOf<MediaManageData>()
        grouped.keys.sortedDescending().forEach { dateKey ->
            val mediasOfDay = grouped[dateKey]
            if (!mediasOfDay.isNullOrEmpty()) {
                // 添加日期标题
                newList.add(MediaManageData.DateTitleEntity(dateKey))
                // 添加该日期下的媒体项
                newList.addAll(mediasOfDay.sortedByDescending { it.media.fromTime })
            }
        }
        return newList
    }

    /**
     * Sorting the kept entries newest first makes the last one the oldest, which the fetch methods
     * use as the page cursor. Pages hold 20 entries and lockState -1 is passed.
     */
    fun loadMedia(loadMore: Boolean) {
        val category = pageCategory
        // 为true时保留已有数据，从最后一条之后继续加载，否则从头加载
        val list = if (loadMore) {
            mediaList.value
                .orEmpty()
                .filterIsInstance<MediaManageData.MediaManageEntity>()
                .sortedByDescending {
                    it.media.fromTime
                }
        } else {
            emptyList()
        }
        (if (albumType == 102) {
            fetchLocalPage(category, -1, 20, list)
        } else {
            fetchRemotePage(category, -1, 20, list)
        }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                groupByDate(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(1)
            }
            .doOnSuccess {
                mutableMediaList.value = it
            }
            .doOnError {
                fail(1, it)
            }
            .doFinally {
                reset()
            }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Returns at once for album 102, whose count already comes live from the DAO. For the other
     * albums the count is applied only when the response's mediaType equals the requested
     * category. The empty doOnError leaves errors to ErrorSubscriber.
     */
    fun refreshCount() {
        if (albumType == 102) {
            return
        }
        val category = pageCategory
        api.fetchMediaCount(category, -1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { resp ->
                if (resp.mediaType == category) {
                    mutableCount.value = resp.mediaCount
                }
            }
            .doOnError { }
            .subscribe(ErrorSubscriber.create())
    }

    // 全选或取消全选
    fun setAllSelected(selected: Boolean) {
        // Returns early on a null or empty list. On io, each entity is replaced by a new instance
        // with checked set, and headers stay in place, so the objects already published are not
        // mutated.
        val currentList = mediaList.value
        if (currentList.isNullOrEmpty()) return
        Single.just(currentList.toMutableList())
            .subscribeOn(Schedulers.io())
            .map {
                // 更新选中状态
                it
                    .toMutableList()
                    .apply {
                        for (i in this.indices) {
                            val item = this[i]
                            if (item is MediaManageData.MediaManageEntity) {
                                this[i] = MediaManageData.MediaManageEntity(item.media).apply {
                                    checked = selected
                                }
                            }
                        }
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(2)
            }
            .doOnSuccess {
                mutableMediaList.value = it
            }
            .doOnSuccess {
                setReady(2)
            }
            .doOnError {
                fail(2, it)
            }
            .doFinally {
                reset()
            }
            .subscribe(ErrorSubscriber.create())
    }

    // 切换媒体文件的选中状态
    fun toggleMediaSelection(media: MediaManageData.MediaManageEntity) {
        // Matches entries by path, not by identity. The new state is the negation of the passed
        // argument's checked flag, not of the stored entry's. removeAt plus add at the same index
        // keeps the position. Nothing changes when no path matches. It runs synchronously, so it
        // must be called on the main thread.
        val currentList = mediaList.value?.toMutableList() ?: return
        val index = currentList.indexOfFirst {
            it is MediaManageData.MediaManageEntity && it.media.path == media.media.path
        }
        if (index != -1) {
            val checked = MediaManageData.MediaManageEntity(media.media).apply {
                this.checked = !media.checked
            }
            currentList.removeAt(index)
            currentList.add(index, checked)
            mutableMediaList.value = currentList
        }
    }

    // 更新下载中标志
    fun updateDownloadingState(media: MediaEntity?) {
        // With a media, only the entry with the same path is replaced. The replacement is built
        // from the passed media, and its downloading flag is true only if DownloadService's
        // current download has that path. With null, every entity is rebuilt on io with
        // downloading false.
        val currentList = mediaList.value?.toMutableList() ?: return
        if (media != null) {
            val index = currentList.indexOfFirst {
                it is MediaManageData.MediaManageEntity && it.media.path == media.path
            }
            if (index != -1) {
                val downloading = MediaManageData.MediaManageEntity(media).apply {
                    this.downloading = DownloadService.downloadingMedia?.path == media.path
                }
                currentList.removeAt(index)
                currentList.add(index, downloading)
                mutableMediaList.value = currentList
            }
        } else {
            // 更新下载中的状态为false
            val currentList = mediaList.value
            if (currentList.isNullOrEmpty()) return
            Single.just(currentList.toMutableList())
                .subscribeOn(Schedulers.io())
                .map {
                    // 重置下载状态
                    it
                        .toMutableList()
                        .apply {
                            for (i in this.indices) {
                                val item = this[i]
                                if (item is MediaManageData.MediaManageEntity) {
                                    this[i] = MediaManageData.MediaManageEntity(item.media).apply {
                                        downloading = false
                                    }
                                }
                            }
                        }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    mutableMediaList.value = it
                }
                .doFinally {
                    reset()
                }
                .subscribe(ErrorSubscriber.create())
        }
    }

    // 设置上下锁状态
    fun updateLockState(isLock: Boolean, list: List<MediaManageData>) {
        // Only checked entries whose isLocked differs from the target are sent. changeLockState is
        // called synchronously inside map, on the io thread set by subscribeOn below.
        Single.just(list)
            .map {
                it
                    .filterIsInstance<MediaManageData.MediaManageEntity>()
                    .filter { it.checked && it.media.isLocked != isLock }
                    .toMutableList()
            }
            .map {
                // 接口使用1/0表示锁定/解锁
                val resp = MediaFileAgent.changeLockState(if (isLock) 1 else 0, it.map { (it as MediaManageData.MediaManageEntity).media })
                val lockedList = it
                    .filter {
                        val id = RemoteMediaEntity.getRemoteMediaId((it as MediaManageData.MediaManageEntity).media)
                        resp.successIds.contains(id)
                    }
                // Only items whose remote id is in successIds are replaced with an updated copy;
                // the rest of the shown list keeps its old state.
                val shown = list.filterIsInstance<MediaManageData.MediaManageEntity>().toMutableList()
                // removeAll relies on equals. The updated copies go to the end, and groupByDate
                // restores the time order afterwards.
                shown.removeAll(lockedList)
                val newLockedList = lockedList.map {
                    MediaEntity((it as MediaManageData.MediaManageEntity).media).apply {
                        setLocked(isLock)
                    }
                }.map { MediaManageData.MediaManageEntity(it) }
                shown.addAll(newLockedList)
                shown
            }
            .flatMap {
                // With fewer than 20 entries left, the lock result is dropped and the first page
                // is fetched again from an empty list. For example, 15 shown entries are replaced
                // by up to 20 fresh ones.
                if (it.size < 20) {
                    if (albumType == 102) {
                        fetchLocalPage(pageCategory, -1, 20, listOf())
                    } else {
                        fetchRemotePage(pageCategory, -1, 20, listOf())
                    }
                } else {
                    Single.just(it)
                }
            }
            .map {
                groupByDate(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(3)
            }
            .doOnSuccess {
                mutableMediaList.value = it
            }
            .doOnSuccess {
                setReady(3)
            }
            .doOnError {
                fail(3, it)
            }
            .doFinally {
                reset()
            }
            .subscribe(ErrorSubscriber.create())
    }

    // 删除选中的媒体
    fun deleteMedia(list: List<MediaManageData> = mediaList.value ?: listOf()) {
        // By default it acts on the current list. If any checked entry is locked, the
        // ViewStateError with code 4 is thrown before deleteMedias runs, so nothing is deleted,
        // and it reaches fail(4) via doOnError.
        Single.just(list)
            .map {
                val checkedList = it
                    .filterIsInstance<MediaManageData.MediaManageEntity>()
                    .filter { it.checked }
                // 禁止删除已上锁的文件
                val lockedOne = checkedList.firstOrNull { it.media.isLocked }
                if (lockedOne != null) {
                    throw ViewStateError(
                        4,
                        "选中文件有已上锁的文件，无法删除，请手动解锁后删除",
                    )
                }
                checkedList.toMutableList()
            }
            .map {
                val resp = MediaFileAgent.deleteMedias(it.map { (it as MediaManageData.MediaManageEntity).media })
                val deletedList = it
                    .filter {
                        val id = RemoteMediaEntity.getRemoteMediaId((it as MediaManageData.MediaManageEntity).media)
                        resp.successIds.contains(id)
                    }
                // Only the deleted items leave the shown list; those whose id is not in successIds
                // stay, still checked.
                list.filterIsInstance<MediaManageData.MediaManageEntity>().toMutableList().apply { removeAll(deletedList) }
            }
            .flatMap {
                // The remaining entries are still in display order with the oldest last, so the
                // next page continues after them. Example: 20 shown, 3 deleted, leaves 17, and up
                // to 20 more are appended.
                if (it.size < 20) {
                    if (albumType == 102) {
                        fetchLocalPage(pageCategory, -1, 20, it)
                    } else {
                        fetchRemotePage(pageCategory, -1, 20, it)
                    }
                } else {
                    Single.just(it)
                }
            }
            .map {
                groupByDate(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(4)
            }
            .doOnSuccess {
                mutableMediaList.value = it
            }
            .doOnSuccess {
                setReady(4)
            }
            .doOnError {
                fail(4, it)
            }
            .doFinally {
                reset()
            }
            .subscribe(ErrorSubscriber.create())

    }
}
