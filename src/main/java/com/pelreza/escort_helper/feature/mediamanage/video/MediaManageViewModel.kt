/*
 * Backs a media management screen. It pages media entries from the local media DAO when albumType
 * is 102, and from a remote media API for any other value. It groups the entries under per-day
 * title rows, newest first, and lets the user check, lock or unlock, delete and track downloads of
 * entries. Each operation builds a whole new list and publishes it through mutableList on the main
 * thread, with the heavier work on the io scheduler in RxJava Singles. Paging, lock changes and
 * deletion all run through loadLocalPage or loadRemotePage and then groupByDate. The check-all,
 * lock, delete and paging pipelines report through the base class's setPending and fail with their
 * own code, and call reset() when they finish.
 */
package com.pelreza.escort_helper.feature.mediamanage.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.media.MediaEntity
import app.media.gallery.BaseMediaViewModel
import app.session.ServiceConnectStatusLiveData
import app.viewstate.ErrorSubscriber
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.download.DownloadService
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import api.ApiClientHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import media.agent.MediaFileAgent
import media.agent.RemoteMediaApi
import java.util.Calendar
import java.util.Locale

/**
 * albumType chooses the source: 102 uses the local DAO for pages and for a live count, and any
 * other value uses the remote repository and a count that loadMediaCount fills in.
 */
class MediaManageViewModel(private val albumType: Int) : BaseMediaViewModel() {

    companion object {
        /**
         * The ViewModel needs albumType in its constructor, so the factory captures it and passes
         * it to the initializer.
         */
        fun createFactory(albumType: Int): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer { MediaManageViewModel(albumType) }
            }
        }
    }

    /**
     * Holds the grouped list of DateTitleEntity rows and entity rows. It starts empty, and each
     * load or edit replaces the whole value instead of mutating it.
     */
    private val mutableList = MutableLiveData<List<MediaManageData>>(emptyList())

    override val videoManageList = mutableList

    /**
     * Starts true and is rewritten after every page fetch. A page shorter than the requested size
     * turns it off.
     */
    private val enableLoadMoreMutable = MutableLiveData(true)

    override val enableLoadMoreLd = enableLoadMoreMutable

    /**
     * The only media type this ViewModel queries. loadMediaCount also uses it to filter count
     * responses.
     */
    private val mediaType = 1

    /**
     * The base URL is read once, on first use, from the connection status at that moment. Later
     * changes to that status do not reach this repository.
     */
    private val repository by lazy {
        val remoteBaseUrl = ServiceConnectStatusLiveData.value?.baseUrl ?: ""
        RemoteMediaApi(remoteBaseUrl)
    }

    /**
     * Initialised only in the non-102 branch of init. Any code that writes to it must first rule
     * out albumType 102.
     */
    private lateinit var mediaCountMutable: MutableLiveData<Long>
    val countLiveData: LiveData<Long>

    init {
        // For 102 the count comes straight from the DAO as live data. Otherwise a local holder
        // starts at 0 and is updated by loadMediaCount.
        countLiveData = if (albumType == 102) {
            ApiClientHolder.ApiProvider.mediaDao().countLive(1, -1)
        } else {
            mediaCountMutable = MutableLiveData(0L)
            mediaCountMutable
        }
    }

    /**
     * Truncates to local midnight in the default time zone, so every entry from the same calendar
     * day gets the same key. For example, 15:42 and 08:05 on one day both map to 00:00:00.000 of
     * that day.
     */
    private fun startOfDay(timestamp: Long): Long {
        val calendar = Calendar.getInstance(Locale.getDefault()).apply {
            timeInMillis = timestamp
            set(Calendar.HOUR_OF_DAY, 0)  // 设为00:00:00.000
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.timeInMillis
    }

    /**
     * Appends the next DAO page to list and returns the combined list. The load-more flag is set
     * on the main thread, then work moves back to io for the mapping.
     */
    private fun loadLocalPage(
        mediaType: Int, lockState: Int, pageSize: Int, list: List<MediaManageData>
    ): Single<List<MediaManageData>> {
        return Single.just(list).flatMap {
            // Uses the fromTime of the last entry in list as the cursor, or the current time when
            // list is empty. Callers pass lists with only entity rows, so the cast holds.
            val lastItemOnView = it.lastOrNull() as MediaManageData.MediaManageEntity?
            val time = lastItemOnView?.media?.fromTime ?: System.currentTimeMillis()
            ApiClientHolder.ApiProvider.mediaDao().getRecentFiles(
                mediaType, lockState, time, pageSize,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // With pageSize 20, a page of 20 keeps loading enabled, while a page of 13
                    // turns it off.
                    enableLoadMoreMutable.value = it.size == pageSize
                }
                .observeOn(Schedulers.io())
                .map {
                    it.map {
                        MediaManageData.MediaManageEntity(it)
                    }
                }
                .map { newList ->
                    it + newList
                }
        }
    }

    private fun loadRemotePage(
        mediaType: Int, lockState: Int, pageSize: Int, list: List<MediaManageData>
    ): Single<List<MediaManageData>> {
        return Single.just(list).flatMap {
            // Same flow as loadLocalPage, except that the cursor is the remote media id of the
            // last entry, so list must end with the oldest shown entity.
            val lastItemOnView = it.lastOrNull() as MediaManageData.MediaManageEntity?
            val mediaId = RemoteMediaEntity.getRemoteMediaId(lastItemOnView?.media)
            repository.fetchMediaPage(mediaType, lockState, pageSize, mediaId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    enableLoadMoreMutable.value = it.size == pageSize
                }
                .observeOn(Schedulers.io())
                .map {
                    it.map { remote ->
                        val mediaEntity = MediaEntity(remote)
                        MediaManageData.MediaManageEntity(mediaEntity).apply {
                            // An entry is marked downloading only when its path matches the media
                            // DownloadService is downloading right now.
                            downloading = DownloadService.downloadingMedia?.path == mediaEntity.path
                        }
                    }
                }
                .map { newList ->
                    it + newList
                }
        }
    }

    /**
     * Drops any existing title rows and rebuilds them. For example, entries at 10:00 and 08:00 on
     * day A and one on the earlier day B become [title A, 10:00, 08:00, title B, B's entry].
     */
    private fun groupByDate(list: List<MediaManageData>): List<MediaManageData> {
        val mediaList = list.mapNotNull { it as? MediaManageData.MediaManageEntity }
        val unsortedGroups = HashMap<Long, ArrayList<MediaManageData.MediaManageEntity>>()
        // 将每个媒体项分配到相应的分组中
        mediaList.forEach { media ->
            val dayKey = startOfDay(media.media.fromTime)
            val group = unsortedGroups.getOrPut(dayKey) { arrayListOf() }
            group.add(media)
        }
        val datedList = mutableListOf<MediaManageData>()
        // HashMap keys have no order, so the day keys are sorted newest first here, and each day's
        // entries are sorted by fromTime below.
        unsortedGroups.keys.sortedDescending().forEach { timestamp -> // 有序
            unsortedGroups[timestamp]?.takeIf { it.isNotEmpty() }?.let { group ->
                datedList += MediaManageData.DateTitleEntity(timestamp)
                datedList += group.sortedByDescending { it.media.fromTime } //每个分组内部按fromTime降序
            }
        }
        return datedList
    }

    fun loadMediaCount() {
        // Returning here also keeps mediaCountMutable, which is never initialised for 102, from
        // being written.
        if (albumType == 102) {
            return
        }
        // Errors are swallowed by the empty handler, so on failure the count keeps its last value.
        repository.fetchMediaCount(mediaType, -1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // The count is applied only when the response's mediaType equals this one (1).
                // Other responses leave the shown count unchanged.
                if (it.mediaType == mediaType) {
                    mediaCountMutable.value = it.mediaCount
                }
            }
            .doOnError {
            }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Sends the checked entries to MediaFileAgent.changeLockState. Only the ids the response
     * reports as successful get the new locked value. The list is then regrouped, or reloaded when
     * too few entries remain.
     */
    override fun onMediaChanged(lockState: Boolean, list: List<MediaManageData>) {
        val lockInt = if (lockState) 1 else 0
        val shownMedias = list.filterIsInstance<MediaManageData.MediaManageEntity>()
        Single.just(list)
            .map {
                // Entries that already have the target lock state are left out, so they are never
                // sent to changeLockState.
                it.filter { item ->
                    item is MediaManageData.MediaManageEntity // 必须是浏览的item
                            && item.checked // 必须已经选择
                            && item.media.isLocked != lockState // 变更的锁定状态与当前状态不同
                }
            }
            .map { list ->
                val response =
                    MediaFileAgent.changeLockState(lockInt, list.map { (it as MediaManageData.MediaManageEntity).media })
                // 更新
                val changedMedias =
                    list.filter { response.successIds.contains(RemoteMediaEntity.getRemoteMediaId((it as MediaManageData.MediaManageEntity).media)) }
                // Each changed entry is rebuilt from a copied MediaEntity with locked set, and its
                // checked flag resets to the new entity's default.
                val updatedMedias =
                    changedMedias
                        .map { m ->
                            val updated = (m as MediaManageData.MediaManageEntity).media
                            val newMedia = MediaEntity(updated).apply {
                                this.locked = lockInt
                            }
                            MediaManageData.MediaManageEntity(newMedia)
                        }
                // 保留未改变
                val unUpdatedMedias = shownMedias.filterNot { changedMedias.contains(it) }
                // Updated entries are put last, but groupByDate below re-sorts by fromTime, so
                // they return to their places by date.
                unUpdatedMedias + updatedMedias
            }
            .flatMap {
                // With fewer than 20 entries left, the list is replaced by a fresh first page of
                // 20 from the source instead of being kept.
                if (it.size < 20) {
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
            .doOnSubscribe { setPending(3) }
            .doOnSuccess {
                mutableList.value = it
            }
            .doOnSuccess { setReady(3) }
            .doOnError { fail(3, it) }
            .doFinally { reset() }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Deletes the checked entries through MediaFileAgent.deleteMedias, removes those the response
     * confirms, and tops up the list to a page when fewer than 20 entries remain.
     */
    override fun deleteMediaItems(list: List<MediaManageData>) {
        Single.just(list)
            .map { // 选中的
                it.filter { item ->
                    item is MediaManageData.MediaManageEntity && item.checked
                }
            }
            .map { checked ->
                // 如果有锁定的，就不能删除，抛异常；
                checked.forEach {
                    // One locked entry aborts the whole batch before anything is deleted. fail(4,
                    // …) then receives this ViewStateError.
                    if ((it as? MediaManageData.MediaManageEntity)?.media?.isLocked == true) {
                        throw ViewStateError(4, "选中文件有已上锁的文件，无法删除，请手动解锁后删除")
                    }
                }
                checked
            }
            .map { filtered -> // 尝试删除
                val response = MediaFileAgent.deleteMedias(filtered.map { (it as MediaManageData.MediaManageEntity).media })
                val deletedFiles =
                    filtered.filter { response.successIds.contains(RemoteMediaEntity.getRemoteMediaId((it as MediaManageData.MediaManageEntity).media)) }
                // What remains is the shown items less the deleted ones. The oldest of them also
                // serves as the paging cursor when topping up below.
                list.filterIsInstance<MediaManageData.MediaManageEntity>().filterNot { deletedFiles.contains(it) }
            }
            .flatMap { filtered ->
                if (filtered.size < 20) {// 不足一页时拉取新的补位
                    // The remaining entries are passed as the existing list, so the new page is
                    // appended after them and merged into the same grouping.
                    if (albumType == 102) {
                        loadLocalPage(mediaType, -1, 20, filtered)
                    } else {
                        loadRemotePage(mediaType, -1, 20, filtered)
                    }
                } else {
                    Single.just(filtered)
                }
            }
            .map {
                groupByDate(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { setPending(4) }
            .doOnSuccess {
                mutableList.value = it
            }
            .doOnSuccess { setReady(4) }
            .doOnError { fail(4, it) }
            .doFinally { reset() }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * A null or empty list returns early without touching the pending state.
     */
    fun setAllChecked(isChecked: Boolean) {
        val currentList = mutableList.value ?: return
        if (currentList.isEmpty()) return

        Single.just(currentList.toMutableList())
            .subscribeOn(Schedulers.io())
            .map { list ->
                list.map {
                    // Each entity is replaced by a new one with checked set, and title rows pass
                    // through unchanged.
                    if (it is MediaManageData.MediaManageEntity) {
                        MediaManageData.MediaManageEntity(it.media).apply {
                            checked = isChecked
                        }
                    } else {
                        it
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { setPending(2) }
            .doOnSuccess {
                mutableList.value = it
            }
            .doOnSuccess { setReady(2) }
            .doOnError { fail(2, it) }
            .doFinally { reset() }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * loadMore true continues from the oldest shown entry. false starts again from the newest
     * page, with the current time as the cursor for local data or no previous entry for remote
     * data.
     */
    override fun setLoadingMore(loadMore: Boolean) {
        val lockState = -1
        val pageSize = 20
        val list = if (loadMore) {
            // Sorting by fromTime descending makes the last element the oldest entry, which the
            // page loaders use as their cursor.
            videoManageList.value?.filterIsInstance<MediaManageData.MediaManageEntity>()
                ?.sortedByDescending { item ->
                    item.media.fromTime
                } ?: emptyList()
        } else {
            emptyList()
        }
        (if (albumType == 102) {
            loadLocalPage(mediaType, lockState, pageSize, list)
        } else {
            loadRemotePage(mediaType, lockState, pageSize, list)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { groupByDate(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { setPending(1) }
            .doOnSuccess {
                mutableList.value = it
            }
            .doOnError { fail(1, it) }
            .doFinally { reset() }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Entries are matched by path. A new entity and a new list are published instead of changing
     * the existing one in place.
     */
    fun toggleChecked(media: MediaManageData.MediaManageEntity) {
        val currentList = videoManageList.value ?: return
        val updatedList = currentList.toMutableList()
        val index =
            updatedList.indexOfFirst { it is MediaManageData.MediaManageEntity && (it.media.path == media.media.path) }
        if (index != -1) {
            // The new checked value is the opposite of the passed media's flag, not of the entry
            // found in the list.
            val updatedEntity =
                MediaManageData.MediaManageEntity(media.media).apply { this.checked = !media.checked }
            updatedList.removeAt(index)
            updatedList.add(index, updatedEntity)
            mutableList.value = updatedList
        }
    }

    fun updateDownloadState(media: MediaEntity?) {
        val currentList = videoManageList.value ?: return
        val updatedList = currentList.toMutableList()
        if (media != null) {
            val index =
                updatedList.indexOfFirst { it is MediaManageData.MediaManageEntity && (it.media.path == media.path) }
            if (index != -1) {
                // Replaces the matching entry at the same index. Downloading is true only if
                // DownloadService's current media has the same path.
                val updatedEntity =
                    MediaManageData.MediaManageEntity(media).apply { this.downloading = DownloadService.downloadingMedia?.path == media.path }
                updatedList.removeAt(index)
                updatedList.add(index, updatedEntity)
                mutableList.value = updatedList
            }
        } else {
            // A null media clears the downloading flag on every entity off the main thread. This
            // path sets no pending state but still calls reset().
            val list = mutableList.value ?: return
            if (list.isNotEmpty()) {
                Single.just(list.toMutableList())
                    .subscribeOn(Schedulers.io())
                    .map { list ->
                        list.map {
                            if (it is MediaManageData.MediaManageEntity) {
                                MediaManageData.MediaManageEntity(it.media).apply { this.downloading = false }
                            } else {
                                it
                            }
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess {
                        mutableList.value = it
                    }
                    .doFinally { reset() }
                    .subscribe(ErrorSubscriber.create())
            }
        }
    }
}
