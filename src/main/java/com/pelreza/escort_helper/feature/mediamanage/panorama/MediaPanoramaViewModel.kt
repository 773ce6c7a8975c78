/*
 * Backs a media list grouped by day, with paging, select-all, lock/unlock, delete and
 * download-state flags. Each operation builds a new list, usually off the main thread with RxJava.
 * The result is then written on the main thread into mediaListLiveData, which videoManageList
 * exposes. albumType 102 reads pages and the count from the local media DAO; any other value uses
 * RemoteMediaApi. Lock, delete and select-all report progress through setPending, setReady and
 * fail with codes 3, 4 and 2, and paging uses code 1; reset runs when each chain ends.
 */
package com.pelreza.escort_helper.feature.mediamanage.panorama

import media.agent.MediaFileAgent
import media.agent.RemoteMediaApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.download.DownloadService
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import api.ApiClientHolder
import app.media.gallery.BaseMediaViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.media.MediaEntity
import app.session.ServiceConnectStatusLiveData
import app.viewstate.ErrorSubscriber
import java.util.Calendar
import java.util.Locale

/**
 * 媒体列表：按日期分组展示，支持分页加载、上锁/解锁、删除与下载状态刷新
 */
class MediaPanoramaViewModel(val albumType: Int) : BaseMediaViewModel() {

    /**
     * Single source for the shown list. Once grouped, it holds DateTitleEntity headers between
     * MediaManageEntity rows, and every method here replaces the whole value instead of mutating
     * it.
     */
    private val mediaListLiveData = MutableLiveData<List<MediaManageData>>(emptyList())
    /**
     * Points at the same object as mediaListLiveData, so observers of videoManageList see every
     * write made to it.
     */
    private var visibleListLiveData: LiveData<List<MediaManageData>> = mediaListLiveData

    /**
     * Becomes true only when a page returns exactly the requested size. A page of 20 for a request
     * of 20 keeps paging on; a page of 13 turns it off.
     */
    private val enableLoadMoreLiveData = MutableLiveData<Boolean>(true)
    private var enableLoadMoreState: LiveData<Boolean> = enableLoadMoreLiveData

    private val mediaType = 3
    /**
     * The base URL is read once, on first use of api. If no connection status value exists at that
     * moment, an empty string is used for the lifetime of this instance.
     */
    private val apiService = lazy { RemoteMediaApi(ServiceConnectStatusLiveData.value?.baseUrl ?: "") }
    private val api: RemoteMediaApi get() = apiService.value

    /**
     * For album 102 this is the DAO's live count. Otherwise it is mediaCountLiveData, which
     * loadMediaCount fills.
     */
    val countLiveData: LiveData<Long>
    lateinit var mediaCountLiveData: MutableLiveData<Long>

    init {
        // mediaCountLiveData is only initialized when albumType is not 102. For 102 the count
        // comes from the local provider, so reading mediaCountLiveData in that mode throws
        // UninitializedPropertyAccessException.
        if (albumType == 102) {
            countLiveData = ApiClientHolder.ApiProvider.mediaDao().countLive(mediaType, -1)
        } else {
            mediaCountLiveData = MutableLiveData<Long>(0L)
            countLiveData = mediaCountLiveData
        }
    }

    /**
     * Orders newest first: comparing o2 before o1 puts a fromTime of 2000 ahead of 1000.
     */
    class MediaDateDescComparator :
        Comparator<MediaManageData.MediaManageEntity> {
        override fun compare(o1: MediaManageData.MediaManageEntity, o2: MediaManageData.MediaManageEntity): Int {
            return compareValues(o2.media.fromTime, o1.media.fromTime)
        }
    }

    override val videoManageList: LiveData<List<MediaManageData>>
        get() = visibleListLiveData

    override val enableLoadMoreLd: LiveData<Boolean>
        get() = enableLoadMoreState

    // 获取天的时间戳（去除时分秒）
    private fun getStartOfDayMillis(timestamp: Long): Long {
        // Calendar.getInstance uses the default time zone, so the day boundary is local midnight.
        // For example, 18:45:12.300 on a day becomes 00:00:00.000 of that same local day.
        return Calendar.getInstance(Locale.getDefault()).apply {
            timeInMillis = timestamp
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * 加载媒体总数
     */
    fun loadMediaCount() {
        if (albumType == 102) return
        // Results are observed on the main thread, so the LiveData value is set directly rather
        // than posted.
        api.fetchMediaCount(mediaType, -1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { resp ->
                if (resp.mediaType == mediaType) {
                    // mediaType (3) is passed as the type argument to every count and page query.
                    // The count is applied only when the response reports that same type.
                    mediaCountLiveData.value = resp.mediaCount
                }
            }
            .doOnError { error ->

            }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Appends the next local page after mediaList and returns the combined list. The list must
     * hold only MediaManageEntity items, because its last element is cast to that type. That
     * item's fromTime is the cursor, or the current time when the list is empty.
     */
    private fun loadLocalPage(type: Int, lockState: Int, size: Int, mediaList: List<MediaManageData>): Single<List<MediaManageData>> {
        return Single.just(mediaList)
            .flatMap { it ->
                val lastMedia = it.lastOrNull() as MediaManageData.MediaManageEntity?
                val time = lastMedia?.media?.fromTime ?: System.currentTimeMillis()
                // The enable-load-more flag is set on the main thread. The chain then switches
                // back to io for the mapping and concatenation.
                ApiClientHolder.ApiProvider.mediaDao().getRecentFiles(type, lockState, time, size)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { items ->
                        enableLoadMoreLiveData.value = items.size == size
                    }
                    .observeOn(Schedulers.io())
                    .map { it1 -> it1.map { MediaManageData.MediaManageEntity(it) } }
                    .map { it1 -> ArrayList(it).apply { addAll(it1) } }
            }
    }

    /**
     * Remote counterpart of loadLocalPage with the same precondition. Here the cursor is the
     * remote id of the last item, computed from null media when the list is empty.
     */
    private fun loadRemotePage(type: Int, lockState: Int, size: Int, mediaList: List<MediaManageData>): Single<List<MediaManageData>> {
        return Single.just(mediaList)
            .flatMap { it ->
                val lastMedia = it.lastOrNull() as MediaManageData.MediaManageEntity?
                api.fetchMediaPage(type, lockState, size, RemoteMediaEntity.getRemoteMediaId(lastMedia?.media))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { items ->
                        enableLoadMoreLiveData.value = items.size == size
                    }
                    .observeOn(Schedulers.io())
                    .map { remoteMedias ->
                        remoteMedias.map {
                            // Each remote record is wrapped in a MediaEntity, so remote and local
                            // pages produce the same row type.
                            MediaManageData.MediaManageEntity(
                                MediaEntity(it)
                            )
                        }
                    }
                    .map { it1 -> ArrayList(it) .apply { addAll(it1) } }
            }
    }

    /**
     * Keeps only MediaManageEntity rows, so old date headers are dropped and regrouping an already
     * grouped list does not duplicate titles. For example, rows at 10:00 and 18:00 on day B and
     * 09:00 on day A give: title B, 18:00, 10:00, title A, 09:00.
     */
    private fun groupByDate(list: List<MediaManageData>): List<MediaManageData> {
        val dataList = list.filterIsInstance<MediaManageData.MediaManageEntity>()

        // 按日期分组（使用一天 00:00:00 的时间戳作为分组依据）
        val groupedMap = dataList.groupBy { item ->
            getStartOfDayMillis(item.media.fromTime)
        }

        // 构建结果列表：
        // 按日期的时间戳 (Long) 从大到小排序，生成日期标题
        // 每个组内按时间 (Long) 从大到小排序
        val result = mutableListOf<MediaManageData>()

        // 按日期时间戳（Long）从大到小排序，生成日期标题
        groupedMap.entries
            .sortedByDescending { (date, _) -> date }
            .forEach { (date, items) ->
                // 添加日期标题
                if (items.isNotEmpty()) {
                    // The header carries the start-of-day timestamp that is the group key, not a
                    // formatted date.
                    result.add(MediaManageData.DateTitleEntity(date))
                    // 组内按时间从大到小排序
                    result.addAll(items.sortedWith(MediaDateDescComparator()))
                }
            }

        return result
    }

    /**
     * Builds fresh MediaManageEntity copies with the new flag on io, so the original entity
     * objects are never mutated. Headers pass through unchanged, and an empty or null list returns
     * before any status change.
     */
    fun setAllChecked(checked: Boolean) {
        // 执行批量更新操作
        mediaListLiveData.value.let { currentList ->
            if (currentList.isNullOrEmpty()) return
            Single.just(currentList.toMutableList())
                .subscribeOn(Schedulers.io())
                .map {
                    it.mapIndexed { i, any ->
                        val item = any as? MediaManageData.MediaManageEntity
                        if (item == null) {
                            return@mapIndexed any
                        } else {
                            // A copy keeps only media; other flags on the entity, such as
                            // downloading, are not carried over.
                            return@mapIndexed MediaManageData.MediaManageEntity(item.media).apply { this.checked = checked }
                        }
                    }.toMutableList()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    setPending(2)

                }
                .doOnSuccess { updatedList ->
                    mediaListLiveData.value = updatedList
                }
                .doOnSuccess {
                    setReady(2)
                }
                .doOnError { error ->
                    fail(2, error)
                }
                .doFinally {
                    reset()
                }
                .subscribe(ErrorSubscriber.create())
        }
    }

    /**
     * Changes the lock state only of checked rows whose current state differs from the target. The
     * target is 1 for lock and 0 for unlock. Only ids the server lists in successIds are treated
     * as changed.
     */
    override fun onMediaChanged(locked: Boolean, selectedData: List<MediaManageData>) {
        Single.just(selectedData)
            .map {
                it.filterIsInstance<MediaManageData.MediaManageEntity>().filter {
                    it.checked && it.media.isLocked != locked
                }.toMutableList()
            }
            .map {
                val lockState = if (locked) 1 else 0
                // A blocking call made inside map; subscribeOn below places it on the io
                // scheduler.
                val resp = MediaFileAgent.changeLockState(lockState, it.map { item -> item.media })
                val lockedItems = it.filter { item ->
                    resp.successIds.contains(RemoteMediaEntity.getRemoteMediaId(item.media))
                }
                //列表移除已经上锁的原始条目
                val shownItems = selectedData.filterIsInstance<MediaManageData.MediaManageEntity>().toMutableList()
                // The changed originals are removed and copies carrying the new lock value are
                // appended. Their position does not matter, because groupByDate re-sorts
                // everything.
                shownItems.removeAll(lockedItems)
                shownItems.addAll(lockedItems.map { item ->
                    MediaManageData.MediaManageEntity(
                        MediaEntity(item.media).apply {
                            this.locked = lockState
                        }
                    )
                })
                shownItems
            }
            .flatMap { it ->
                if (it.size < 20) {
                    // When fewer than 20 rows remain, the list is replaced by a fresh first page
                    // of 20 fetched with no cursor. Otherwise the updated rows are grouped as they
                    // are.
                    if (albumType == 102) {
                        loadLocalPage(mediaType, -1, 20, listOf())
                    } else {
                        loadRemotePage(mediaType, -1, 20, listOf())
                    }

                } else {
                    Single.just(it)
                }
            }
            .map { groupByDate(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(3)
            }
            .doOnSuccess { updatedList ->
                mediaListLiveData.value = updatedList
            }
            .doOnSuccess {
                setReady(3)
            }
            .doOnError { error ->
                fail(3, error)
            }
            .doFinally {
                reset()
            }
            .subscribe(ErrorSubscriber.create())

    }

    /**
     * If any checked row is locked, ViewStateError code 4 is thrown before the server is called,
     * so nothing is deleted. fail then receives that error.
     */
    override fun deleteMediaItems(selectedData: List<MediaManageData>) {
        Single.just(selectedData).map { items ->
            val validLockedData = items.filterIsInstance<MediaManageData.MediaManageEntity>().filter { it.checked }
            for (validLocked in validLockedData) {
                if (validLocked.media.isLocked) throw ViewStateError(
                    4,
                    "选中文件有已上锁的文件，无法删除，请手动解锁后删除"
                )
            }
            val validData = validLockedData
            // Unchecked rows never reach deleteMedias, because only checked rows continue past
            // this point.
            validData.toMutableList()
        }.map { validData ->
            //删除服务端数据
            val deleteMediaResp = MediaFileAgent.deleteMedias(validData.map { it.media })
            //服务端获取删除成功的，则删除
            validData.filter {
                // Items the server reports as deleted are removed from the shown list. The items
                // that remain are the unselected ones and those that failed to delete.
                deleteMediaResp.successIds.contains(RemoteMediaEntity.getRemoteMediaId(it.media))
            }.let {
                selectedData.filterIsInstance<MediaManageData.MediaManageEntity>().toMutableList().apply {
                    removeAll(it)
                }
            }
        }.flatMap { it ->
            if (it.size < 20) {
                if (albumType == 102) {
                    // Unlike lock changes, a short list after deletion is kept and topped up. The
                    // next page is appended using the last remaining row as the cursor.
                    loadLocalPage(mediaType, -1, 20, it)
                } else {
                    loadRemotePage(mediaType, -1, 20, it)
                }
            } else {
                Single.just(it)
            }
        }.map { groupByDate(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(4)
            }
            .doOnSuccess {
                mediaListLiveData.value = it
            }
            .doOnSuccess {
                setReady(4)
            }
            .doOnError { error ->
                fail(4, error)
            }
            .doFinally {
                reset()
            }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * With loading true, paging continues from the current rows, sorted newest first so the last
     * one is the oldest cursor. With false, the list is rebuilt from an empty list, which means a
     * first page only.
     */
    override fun setLoadingMore(loading: Boolean) {
        (if (loading) {
            // Reads through videoManageList, which is the same data as mediaListLiveData.
            val oldList = videoManageList.value ?: listOf()
            oldList.filterIsInstance<MediaManageData.MediaManageEntity>()
                .sortedWith(MediaDateDescComparator())
        } else {
            listOf()
        }).let {
            if (albumType == 102) {
                loadLocalPage(mediaType, -1, 20, it)
            } else {
                loadRemotePage(mediaType, -1, 20, it)
            }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map {
                //分组
                groupByDate(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(1)
            }
            .doOnSuccess {
                mediaListLiveData.value = it
            }
            .doOnError { error ->
                fail(1, error)
            }
            .doFinally {
                reset()
            }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Finds the row by media path and replaces it at the same index with a copy. The new checked
     * flag is the inverse of the passed entity's flag, not of the flag on the stored row.
     */
    fun toggleMediaChecked(media: MediaManageData.MediaManageEntity) {
        //获取当前列表
        videoManageList.value?.let { currentList ->
            val newList = currentList.toMutableList()
            //找到并更新对应的项目
            val index = newList.indexOfFirst {
                (it is MediaManageData.MediaManageEntity) && (it.media.path == media.media.path)
            }
            if (index != -1) {
                // A copy is built instead of changing the stored row, so a new object reaches
                // observers and other flags on the entity reset.
                val newMedia = MediaManageData.MediaManageEntity(media.media).apply {
                    checked = !media.checked
                }
                newList.removeAt(index)
                newList.add(index, newMedia)
                //更新
                mediaListLiveData.value = newList
            }
        } ?: return
    }

    /**
     * With a media, only the row with the same path is replaced. Its downloading flag is true only
     * if DownloadService's current download has that path. With null, every row's flag is cleared
     * on io.
     */
    fun updateDownloadState(media: MediaEntity?) {
        val curList = videoManageList.value?.let {
            it.toMutableList()
        } ?: return
        if (media != null) {
            val index = curList.indexOfFirst { item ->
                (item is MediaManageData.MediaManageEntity) && (item.media.path == media.path)
            }
            if (index != -1) {
                // The passed media replaces the stored one, so any field that changed on it is
                // shown as well.
                val newMedia = MediaManageData.MediaManageEntity(media).apply {
                    downloading = DownloadService.downloadingMedia?.path == media.path
                }
                curList.removeAt(index)
                curList.add(index, newMedia)
                //更新
                mediaListLiveData.value = curList
            }
        } else {
            // Headers are skipped by the safe cast. An empty or null list returns without any
            // change.
            mediaListLiveData.value.let {
                if (it.isNullOrEmpty()) return
                val curList = it.toMutableList()
                Single.just(curList)
                    .subscribeOn(Schedulers.io())
                    .map { currentList ->
                        val newList = currentList.toMutableList()
                        for (i in newList.indices) {
                            val any = newList[i]
                            val state = any as? MediaManageData.MediaManageEntity
                            if (state == null) continue
                            val newMedia = MediaManageData.MediaManageEntity(state.media).apply {
                                downloading = false
                            }
                            newList[i] = newMedia
                        }
                        newList
                    }.observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { updatedList ->
                        mediaListLiveData.value = updatedList
                    }
                    .doFinally {
                        reset()
                    }
                    .subscribe(ErrorSubscriber.create())
            }
        }
    }

    companion object {
        /**
         * Each call builds a new factory bound to the given albumType.
         */
        fun createFactory(albumType: Int): ViewModelProvider.Factory {
            return InitializerViewModelFactoryBuilder().apply {
                // A factory is needed because the constructor takes albumType.
                addInitializer(MediaPanoramaViewModel::class) { MediaPanoramaViewModel(albumType) }
            }.build()
        }
    }
}
