/*
 * Lists, reloads and edits illegal media of one album as a date-grouped list. Album type 102 reads
 * pages from the local media DAO, using each page's oldest fromTime as the cursor, and reads its
 * count live from the same DAO. Any other type reads pages and counts from RemoteMediaApi, using a
 * remote media id as the cursor. Loading more, lock changes and deletes each produce a flat entity
 * list, regroup it by day, and publish it through mediaListLiveData, bracketed by the base class's
 * setPending, fail and reset calls with codes 1 to 4. Check and download flags are changed by
 * replacing entries with new entity instances.
 */
package com.pelreza.escort_helper.feature.mediamanage.illegal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.media.MediaEntity
import app.media.gallery.BaseMediaViewModel
import api.ApiClientHolder
import app.session.ServiceConnectStatusLiveData
import app.viewstate.ErrorSubscriber
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.download.DownloadService
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import media.agent.MediaFileAgent
import media.agent.RemoteMediaApi
import java.util.Calendar
import java.util.Locale

/**
 * Lists illegal media of one album. Album type 102 reads pages and counts through the
 * ApiClientHolder client, and every other type reads them through RemoteMediaApi.
 */
class IllegalMediaViewModel(private val albumType: Int) : BaseMediaViewModel() {
    companion object  {
        /**
         * Builds a factory so the album type reaches the constructor; the source of pages and
         * counts is chosen from it for the whole life of the instance.
         */
        fun createFactory(albumType:Int):ViewModelProvider.Factory = viewModelFactory {
            initializer {
                IllegalMediaViewModel(albumType)
            }

        }
    }
    /**
     * The one writable list; every operation publishes through it, and it starts empty, not null.
     */
    private val mediaListLiveData: MutableLiveData<List<MediaManageData>> =
        MutableLiveData(listOf())
    private val listLiveData: LiveData<List<MediaManageData>> = mediaListLiveData

    /**
     * Starts true so the first load-more is allowed; each fetched page then sets it from whether
     * that page came back full.
     */
    private val enableLoadMoreLiveData: MutableLiveData<Boolean> = MutableLiveData(true)
    private val enableLoadMoreState: LiveData<Boolean> = enableLoadMoreLiveData

    /**
     * Passed as the first argument of every page and count query. The number of items per request
     * is the separate pageSize, 20 at every call site.
     */
    private val mediaType = 4

    /**
     * Lazy, so the base URL is read from ServiceConnectStatusLiveData on first use, not at
     * construction; if no value is present then, the empty string is used and kept.
     */
    private val repository by lazy {
        RemoteMediaApi(ServiceConnectStatusLiveData.value?.baseUrl ?: "")
    }

    /**
     * For type 102 this is the DAO's live count; for other types it is mediaCountLiveData, which
     * changes only when loadMediaCount succeeds.
     */
    val countLiveData: LiveData<Long>

    override val videoManageList: LiveData<List<MediaManageData>>
        get() = listLiveData

    override val enableLoadMoreLd: LiveData<Boolean>
        get() = enableLoadMoreState

    /**
     * Assigned only when albumType is not 102; loadMediaCount returns before touching it for 102,
     * so it is never read uninitialised there.
     */
    private lateinit var mediaCountLiveData: MutableLiveData<Long>

    init {
        if (albumType == 102) {
            countLiveData = ApiClientHolder.ApiProvider.mediaDao().countLive(mediaType, -1)
        }else{
            mediaCountLiveData = MutableLiveData(0L)
            countLiveData = mediaCountLiveData
        }


    }

    /**
     * Truncates a timestamp to midnight in the default time zone, e.g. a time of 14:35:10.250
     * becomes 00:00:00.000 of the same day; this is the grouping key for date headers.
     */
    private fun startOfDay(time: Long): Long {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.timeInMillis = time
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }
    /**
     * For type 102 the count already updates itself through the DAO, so nothing is fetched here.
     */
    fun loadMediaCount() {
        if (albumType == 102){
            return
        }

        repository.fetchMediaCount(mediaType, -1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { entity ->
                if (entity.mediaType == mediaType) {
                    // Only a response for media type 4 updates the count. Any
                    // other response is dropped.
                    mediaCountLiveData.value = entity.mediaCount
                }
            }
            .doOnError {

            }
            .subscribe(ErrorSubscriber.create())
    }

    // Newest first, used for the items within one date group
    private object GroupedItemsComparator : Comparator<MediaManageData.MediaManageEntity> {
        override fun compare(
            o1: MediaManageData.MediaManageEntity,
            o2: MediaManageData.MediaManageEntity
        ): Int {
            return compareValues(o2.media.fromTime, o1.media.fromTime)
        }
    }
    /**
     * Orders newest first, so in setLoadingMore the last element is the oldest item and serves as
     * the paging cursor.
     */
    private object DescendingTimeComparator : Comparator<MediaManageData.MediaManageEntity> {
        override fun compare(
            o1: MediaManageData.MediaManageEntity,
            o2: MediaManageData.MediaManageEntity
        ): Int {
            return compareValues(o2.media.fromTime, o1.media.fromTime)
        }
    }
    /**
     * Appends one DAO page to lastList. The cursor is the last item's fromTime, or the current
     * time when lastList is empty, which yields the first page. lastList must end with a media
     * entity, not a date header, or the cast fails; every caller passes filtered entity lists or
     * an empty list.
     */
    private fun fetchLocalMediaPage(
        mediaType: Int,
        lockState: Int,
        pageSize: Int,
        lastList: List<MediaManageData>,
    ): Single<MutableList<MediaManageData>> {
        return Single.just(lastList)
            .flatMap { lastList ->
                val lastItem =
                    lastList.lastOrNull() as MediaManageData.MediaManageEntity?
                val time = lastItem?.media?.fromTime
                    ?: System.currentTimeMillis()

                // The flag is set on the main thread because it is a LiveData value; e.g. 20 rows
                // for a page size of 20 keeps loading enabled, 13 rows turns it off.
                ApiClientHolder.ApiProvider.mediaDao()
                    .getRecentFiles(mediaType, lockState, time, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { data ->
                        enableLoadMoreLiveData.value =
                            data.count() == pageSize
                    }
                    .observeOn(Schedulers.io())
                    .map { listData ->
                        listData.map { mediaEntity -> MediaManageData.MediaManageEntity(mediaEntity) }
                    }
                    .map { listData ->
                        ArrayList(lastList).apply { addAll(listData) }
                    }
            }
    }
    /**
     * Same flow as fetchLocalMediaPage, but the cursor is the remote media id of the last item and
     * rows come from RemoteMediaApi, wrapped in MediaEntity before becoming entities.
     */
    private fun fetchRemoteMediaPage(
        mediaType: Int,
        lockState: Int,
        pageSize: Int,
        lastList: List<MediaManageData>,
    ): Single<MutableList<MediaManageData>> {
        return Single.just(lastList)
            .flatMap { lastList ->
                val lastItem =
                    lastList.lastOrNull() as MediaManageData.MediaManageEntity?
                val id = RemoteMediaEntity.getRemoteMediaId(lastItem?.media)
                repository.fetchMediaPage(mediaType, lockState, pageSize, id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { data ->
                        enableLoadMoreLiveData.value =
                            data.count() == pageSize
                    }
                    .observeOn(Schedulers.io())
                    .map { listData ->
                        listData.map { mediaEntity ->
                            MediaManageData.MediaManageEntity(MediaEntity(mediaEntity))
                        }
                    }
                    .map { listData ->
                        ArrayList(lastList).apply { addAll(listData) }
                    }
            }
    }


    /**
     * Applies lock (true) or unlock to checked items whose lock state differs, so already matching
     * items are not sent. Items reported in successIds are swapped for copies with the new locked
     * value; their position does not matter because the list is regrouped afterwards.
     */
    override fun onMediaChanged(lock: Boolean, list: List<MediaManageData>) {
        Single.just(list)
            .map { dataList ->
                dataList.filterIsInstance<MediaManageData.MediaManageEntity>()
                    .filter { item -> item.checked && item.media.isLocked != lock }
                    .toMutableList()
            }
            .map { items ->
                val changeResult = MediaFileAgent.changeLockState(
                    if (lock) 1 else 0,
                    items.map { item -> item.media }
                )
                // Items missing from successIds stay in the list unchanged, so a partial failure
                // leaves them with their old lock state.
                val changedItems = items.filter {
                        (RemoteMediaEntity.getRemoteMediaId(it.media)) in changeResult.successIds
                    }
                val shownItems = list.filterIsInstance<MediaManageData.MediaManageEntity>().toMutableList()
                shownItems.removeAll(changedItems)
                val newItems = changedItems.map { oldItem ->
                    MediaEntity(oldItem.media)
                        .apply { locked = if (lock) 1 else 0 }
                        .let { media -> MediaManageData.MediaManageEntity(media) }
                }
                shownItems.addAll(newItems)
                return@map shownItems
            }
            .flatMap { dataList ->
                if (dataList.size < 20) {
                    if (albumType == 102){
                        fetchLocalMediaPage(mediaType, -1, 20, emptyList())
                    }else{
                        fetchRemoteMediaPage(mediaType, -1, 20, emptyList())
                    }
                } else {
                    Single.just(dataList as MutableList<MediaManageData>)
                }

            }
            .map { data -> groupMediasByDate(data) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { setPending(3) }
            .doOnSuccess { data -> mediaListLiveData.value = data }
            .doOnSuccess { setReady(3) }
            .doOnError { fail(3, it) }
            .doFinally { reset() }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * If any checked item is locked, the whole delete is aborted before deleteMedias runs and the
     * error reaches fail(4, ...).
     */
    override fun deleteMediaItems(list: List<MediaManageData>) {
        Single.just(list)
            .map { dataList ->
                dataList.filterIsInstance<MediaManageData.MediaManageEntity>()
                    .filter { item -> item.checked }
                    .also { items ->
                        if (items.filter { item -> item.media.isLocked }
                                .isNotEmpty()) {
                            throw ViewStateError(
                                4,
                                "选中文件有已上锁的文件，无法删除，请手动解锁后删除",
                            )
                        }
                    }
                    .toMutableList()
            }
            .map { items ->
                val result = MediaFileAgent.deleteMedias(items.map { item -> item.media })
                // Only the deleted items leave the shown list. When fewer than 20 remain, they
                // become the base that the next page is appended to.
                val deleteItems = items.filter {
                        (RemoteMediaEntity.getRemoteMediaId(it.media)) in result.successIds
                    }
                // Date headers are dropped here; groupMediasByDate rebuilds them after any refill.
                list.filterIsInstance<MediaManageData.MediaManageEntity>().toMutableList().apply { removeAll(deleteItems) }
            }
            .flatMap { dataList ->
                if (dataList.size < 20) {
                    if (albumType == 102){
                        fetchLocalMediaPage(mediaType, -1, 20, dataList)
                    }else{
                        fetchRemoteMediaPage(mediaType, -1, 20, dataList)
                    }
                } else {
                    Single.just(dataList as MutableList<MediaManageData>)
                }
            }
            .map { data -> groupMediasByDate(data) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { setPending(4) }
            .doOnSuccess { data -> mediaListLiveData.value = data }
            .doOnSuccess { setReady(4) }
            .doOnError { fail(4, it) }
            .doFinally { reset() }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * loadMore true continues after the oldest shown entity; false starts over from the first page
     * with an empty base. Headers are filtered out first so the cursor cast in the fetch methods
     * holds.
     */
    override fun setLoadingMore(loadMore: Boolean) {
        val lastList =
            if (loadMore) {
                videoManageList.value
                    ?.filterIsInstance<MediaManageData.MediaManageEntity>()
                    ?.sortedWith(DescendingTimeComparator)
                    ?: emptyList()
            } else {
                emptyList()
            }

        (if (albumType == 102) {
            fetchLocalMediaPage(mediaType, -1, 20, lastList)
        } else {
            fetchRemoteMediaPage(mediaType, -1, 20, lastList)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { data -> groupMediasByDate(data) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { setPending(1) }
            .doOnSuccess { data -> mediaListLiveData.value = data }
            .doOnError { err -> fail(1, err) }
            .doFinally { reset() }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Builds the display list: days newest first, each a DateTitleEntity with that day's midnight
     * value followed by its items newest first. For example, items at 10:00 and 08:00 on one day
     * and 23:00 the day before give title, 10:00, 08:00, title, 23:00.
     */
    private fun groupMediasByDate(entities: MutableList<MediaManageData>): MutableList<MediaManageData> {
        // 将实体列表根据日期分组
        val groupedData = entities.filterIsInstance<MediaManageData.MediaManageEntity>()
            .groupBy { startOfDay(it.media.fromTime) }

        // 创建一个新的列表，用来保存分类后的数据
        val groupedMediaData = mutableListOf<MediaManageData>()

        // 遍历每一个日期分组
        groupedData.keys.sortedDescending()
            .forEach { date ->
                groupedData[date]?.apply {
                    if (isNotEmpty()) {
                        // 添加日期标题项
                        groupedMediaData.add(MediaManageData.DateTitleEntity(date))
                        groupedMediaData.addAll(sortedWith(GroupedItemsComparator))
                    }
                }
            }

        return groupedMediaData
    }

    /**
     * Matches by path and replaces the entry with a new instance whose checked is the inverse of
     * the passed item's flag, keeping its index so the grouping stays intact; nothing happens when
     * no entry matches.
     */
    fun toggleMediaChecked(media: MediaManageData.MediaManageEntity) {
        val dataList = videoManageList.value?.toMutableList() ?: return
        val index =
            dataList.indexOfFirst { (it is MediaManageData.MediaManageEntity) && (it.media.path == media.media.path) }

        if (index != -1) {
            val mediaData = MediaManageData.MediaManageEntity(media.media)
            mediaData.checked = !media.checked
            dataList.removeAt(index)
            dataList.add(index, mediaData)
            mediaListLiveData.value = dataList
        }
    }

    /**
     * A null media clears the downloading flag on every entity off the main thread. Otherwise only
     * the entry with the same path is replaced by an entity built from the given media, marked
     * downloading only if it is DownloadService's current download; no other flags of the old
     * entry are copied.
     */
    fun updateDownloadState(media: MediaEntity?) {
        val dataList = videoManageList.value?.toMutableList() ?: return
        // 清空当前下载状态
        if (media == null) {
            if (mediaListLiveData.value.isNullOrEmpty()) {
                return
            }
            Single.just(mediaListLiveData.value!!.toMutableList())
                .subscribeOn(Schedulers.io())
                .map { items ->
                    items.map {
                        if (it is MediaManageData.MediaManageEntity) {
                            MediaManageData.MediaManageEntity(it.media)
                                .also { newItem ->
                                    newItem.downloading = false
                                }
                        } else {
                            it
                        }
                    }.toMutableList()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { dataList -> mediaListLiveData.value = dataList }
                .doFinally { reset() }
                .subscribe(ErrorSubscriber.create())
        } else {
            val index = dataList.indexOfFirst {
                (it is MediaManageData.MediaManageEntity) && (it.media.path == media.path)
            }
            if (index != -1) {
                val mediaData = MediaManageData.MediaManageEntity(media)
                mediaData.downloading = DownloadService.downloadingMedia?.path == media.path
                dataList.removeAt(index)
                dataList.add(index, mediaData)
                mediaListLiveData.value = dataList
            }
        }

    }

    /**
     * Sets checked to the given value on every entity and leaves date headers as they are,
     * reporting through the base class with code 2; an empty or missing list does nothing.
     */
    fun loadDownloadingMedias(checked: Boolean) {
        if (mediaListLiveData.value.isNullOrEmpty()) {
            return
        }
        Single.just(mediaListLiveData.value!!.toMutableList())
            .subscribeOn(Schedulers.io())
            .map { items ->
                items.map {
                    if (it is MediaManageData.MediaManageEntity) {
                        MediaManageData.MediaManageEntity(it.media)
                            .also { newItem ->
                                newItem.checked = checked
                            }
                    } else {
                        it
                    }
                }.toMutableList()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { setPending(2) }
            .doOnSuccess { dataList -> mediaListLiveData.value = dataList }
            .doOnSuccess { setReady(2) }
            .doOnError { fail(2, it) }
            .doFinally { reset() }
            .subscribe(ErrorSubscriber.create())
    }

}
