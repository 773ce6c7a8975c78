/*
 * Builds a paged, date-grouped list of media entities and publishes it through mediaList, reading
 * pages from the local DAO when albumType is 102 and from the remote API otherwise. The paging
 * helpers take the entities already shown, use the last one as the cursor, append the next page of
 * 20 and update the load-more flag. groupByDate then rebuilds the day title rows. Lock changes,
 * deletion, select-all and load-more do their work on the io scheduler, write mediaList on the
 * main thread, and wrap it in setPending, then setReady or fail, then reset, each with its own
 * operation code.
 */
package com.pelreza.escort_helper.feature.mediamanage.lockvideo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import api.ApiClientHolder
import app.media.MediaEntity
import app.media.gallery.BaseMediaViewModel
import app.session.ServiceConnectStatusLiveData
import app.viewstate.ErrorSubscriber

import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.download.DownloadService
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Locale

import media.agent.MediaFileAgent
import media.agent.RemoteMediaApi

class LockVideoViewModel(private val albumType: Int) : BaseMediaViewModel() {

    companion object {
        /**
         * Needed because the constructor takes albumType; the initializer builds a new view model
         * with the captured value.
         */
        fun createFactory(albumType: Int): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                LockVideoViewModel(albumType)
            }
        }
    }

    /**
     * Holds title rows and entities in display order; starts empty so selectAll and
     * updateDownloadingMedia return early until a page has loaded.
     */
    private val mediaList = MutableLiveData<List<MediaManageData>>(emptyList())

    override val videoManageList: LiveData<List<MediaManageData>> = mediaList

    /**
     * Starts true; each page load sets it true only when the page came back full.
     */
    private val _enableLoadMoreLd = MutableLiveData(true)

    override val enableLoadMoreLd: LiveData<Boolean> = _enableLoadMoreLd

    private val mediaType: Int = 1

    /**
     * The base URL is read once, on first use, from the current connection status.
     */
    private val apiService by lazy {
        RemoteMediaApi(ServiceConnectStatusLiveData.value?.baseUrl ?: "")
    }

    // 记录视频数量
    var mediaCountLive: LiveData<Long>
        private set
    /**
     * Set only in the non-102 branch of init; loadMediaCount returns early for 102, so it never
     * reads this field before it is set.
     */
    private lateinit var _mediaCountLD: MutableLiveData<Long>

    /**
     * Cuts a timestamp down to midnight of the same day in the default time zone, e.g.
     * 14:35:20.123 becomes 00:00:00.000 of that day; groupByDate uses it as the day key.
     */
    private fun startOfDay(time: Long): Long {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = time
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    /**
     * For album 102 the count is a live query on the DAO; otherwise it starts at 0 and is filled
     * by loadMediaCount.
     */
    init {
        if (albumType == 102) {
            mediaCountLive = ApiClientHolder.ApiProvider.mediaDao()
                .countLive(1, 1)
        } else {
            _mediaCountLD = MutableLiveData<Long>(0L)
            mediaCountLive = _mediaCountLD
        }
    }

    /**
     * oldList must hold only entities, because its last element is cast to MediaManageEntity;
     * every caller here passes entity-only lists sorted newest first. With an empty list the
     * cursor is the current time.
     */
    private fun loadLocalPage(
        mediaType: Int,
        lockState: Int,
        pageSize: Int,
        oldList: List<MediaManageData>
    ): Single<List<MediaManageData>> {
        return Single
            .just(oldList)
            .flatMap { olds ->
                val lastMedia =
                    olds.lastOrNull() as MediaManageData.MediaManageEntity?
                val ts = lastMedia?.media?.fromTime ?: System.currentTimeMillis()
                ApiClientHolder.ApiProvider.mediaDao()
                    .getRecentFiles(mediaType, lockState, ts, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess {
                        // Runs on the main thread because of the observeOn above. For example, 20
                        // rows returned for pageSize 20 leaves loading enabled, while 13 rows
                        // turns it off.
                        _enableLoadMoreLd.value = it.size == pageSize
                    }
                    .observeOn(Schedulers.io())
                    .map { media ->
                        media.map {
                            MediaManageData.MediaManageEntity(
                                it
                            )
                        }
                    }
                    .map { newData ->
                        mutableListOf<MediaManageData>().apply {
                            // Old items first, then the new page, which keeps the list ordered
                            // from newest to oldest.
                            addAll(olds)
                            addAll(newData)
                        }
                    }
            }
    }

    /**
     * Same shape as loadLocalPage, but the cursor is the remote id of the last shown entity, and
     * each remote row is wrapped in a MediaEntity before it is added.
     */
    private fun loadRemotePage(
        mediaType: Int,
        lockState: Int,
        pageSize: Int,
        oldList: List<MediaManageData>
    ): Single<List<MediaManageData>> {
        return Single
            .just(oldList)
            .flatMap { olds ->
                val lastMedia =
                    olds.lastOrNull() as MediaManageData.MediaManageEntity?
                val lastMediaId =
                    RemoteMediaEntity.getRemoteMediaId(lastMedia?.media)
                apiService
                    .fetchMediaPage(mediaType, lockState, pageSize, lastMediaId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess {
                        // Same full-page rule as the local path, so a short remote page disables
                        // further loading.
                        _enableLoadMoreLd.value = it.size == pageSize
                    }
                    .observeOn(Schedulers.io())
                    .map { media ->
                        media.map { MediaManageData.MediaManageEntity(MediaEntity(it)) }
                    }
                    .map { newData ->
                        mutableListOf<MediaManageData>().apply {
                            addAll(olds)
                            addAll(newData)
                        }
                    }
            }
    }


    /**
     * Existing title rows are dropped and rebuilt, so the input may already be grouped. Example:
     * items at 18:00 and 10:00 on day D and at 09:00 on the day before give [title D, 18:00,
     * 10:00, title D-1, 09:00].
     */
    private fun groupByDate(list: List<MediaManageData>): List<MediaManageData> {
        val grouped = list
            .filterIsInstance<MediaManageData.MediaManageEntity>()
            .groupBy { startOfDay(it.media.fromTime) }
        val finalList = mutableListOf<MediaManageData>()
        // Day keys go from newest to oldest, and each group is also sorted newest first, so the
        // entities keep a global newest-first order.
        val keys = grouped.keys.sortedDescending()
        for (date in keys) {
            val group = grouped[date]
            if (!group.isNullOrEmpty()) {
                finalList.add(MediaManageData.DateTitleEntity(date))
                finalList.addAll(group.sortedByDescending { it.media.fromTime })
            }
        }
        return finalList
    }

    /**
     * The count is loaded only for the non-102 albums; for album 102, mediaCountLive follows the
     * DAO query instead.
     */
    fun loadMediaCount() {
        if (albumType == 102) {
            return
        }
        apiService
            .fetchMediaCount(mediaType, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { data ->
                if (data.mediaType == mediaType) {
                    // A response for a different media type is ignored, so the count only reflects
                    // this screen's mediaType.
                    _mediaCountLD.value = data.mediaCount
                }
            }
            .doOnError {
            }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Only checked entities whose current lock flag differs from the requested state are sent to
     * changeLockState, with 1 meaning lock and 0 meaning unlock.
     */
    override fun onMediaChanged(lock: Boolean, items: List<MediaManageData>) {
        Single
            .just(items)
            .map { list ->
                list
                    .filterIsInstance<MediaManageData.MediaManageEntity>()
                    .filter { it.checked && it.media.isLocked != lock }
                    .toMutableList<MediaManageData>()
            }
            .map { list ->
                val media = list.map { (it as MediaManageData.MediaManageEntity).media }
                val result =
                    MediaFileAgent.changeLockState(
                        if (lock) 1 else 0,
                        media
                    )
                // Items whose remote id is in successIds leave the shown list; the rest stay.
                val shown = items.filterIsInstance<MediaManageData.MediaManageEntity>().toMutableList<MediaManageData>()
                // Removes the same entity objects taken from items, so the title rows already
                // filtered out play no part in the removal.
                shown.removeAll(list.filter {
                    result.successIds.contains(
                        RemoteMediaEntity.getRemoteMediaId(
                            (it as MediaManageData.MediaManageEntity).media
                        )
                    )
                })
                shown
            }
            .flatMap { list ->
                if (list.size < 20) {
                    // If fewer than 20 entities remain, the first page is loaded again from an
                    // empty list and replaces the shown items; otherwise the reduced list is kept.
                    if (albumType == 102) {
                        loadLocalPage(
                            mediaType,
                            1,
                            20,
                            emptyList()
                        )
                    } else {
                        loadRemotePage(
                            mediaType,
                            1,
                            20,
                            emptyList()
                        )
                    }
                } else {
                    Single.just(list)
                }
            }
            .map {
                groupByDate(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Runs when the chain is subscribed, before the io work starts.
                setPending(3)
            }
            .doOnSuccess {
                mediaList.value = it
            }
            .doOnSuccess {
                setReady(3)
            }
            .doOnError { error ->
                fail(3, error)
            }
            .doFinally {
                // Runs after both success and error, so the view state is cleared whichever path
                // ends the operation.
                reset()
            }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * Deletes the checked entities and then refills the page from the oldest entity that remains.
     */
    override fun deleteMediaItems(list: List<MediaManageData>) {
        Single
            .just(list)
            .map { medias ->
                medias.filterIsInstance<MediaManageData.MediaManageEntity>().filter {
                    it.checked
                }.also {
                    it.forEach { media ->
                        if (media.media.isLocked) {
                            // One locked item among the checked ones aborts the whole chain before
                            // any file is deleted, and the error reaches fail(4, error).
                            throw ViewStateError(
                                4,
                                "选中文件有已上锁的文件，无法删除，请手动解锁后删除"
                            )
                        }
                    }
                }.toMutableList<MediaManageData>()
            }
            .map { medias ->
                val media = medias.map { (it as MediaManageData.MediaManageEntity).media }
                // Only ids listed in successIds leave the list; items whose deletion failed stay
                // visible.
                val result = MediaFileAgent.deleteMedias(media)
                // After this step the shown items less the deleted ones remain.
                val shown = list.filterIsInstance<MediaManageData.MediaManageEntity>().toMutableList<MediaManageData>()
                shown.removeAll(
                    medias.filter {
                        result.successIds.contains(
                            RemoteMediaEntity.getRemoteMediaId(
                                (it as MediaManageData.MediaManageEntity).media
                            )
                        )
                    }
                )
                shown
            }
            .flatMap { medias ->
                if (medias.size < 20) {
                    // Unlike onMediaChanged, the remaining items are passed as oldList, so the
                    // next page is appended after them. For example, 20 shown minus 3 deleted
                    // leaves 17, and up to 20 older items are added.
                    if (albumType == 102) {
                        loadLocalPage(
                            mediaType,
                            1,
                            20,
                            medias
                        )
                    } else {
                        loadRemotePage(
                            mediaType,
                            1,
                            20,
                            medias
                        )
                    }
                } else {
                    Single.just(medias)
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
                mediaList.value = it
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
     * Title rows are copied through unchanged; each entity is replaced by a new object carrying
     * the requested checked value.
     */
    fun selectAll(all: Boolean) {
        val oldList = mediaList.value
        if (oldList.isNullOrEmpty()) return
        Single
            .just(oldList.toMutableList())
            .subscribeOn(Schedulers.io())
            .map { olds ->
                olds.map {
                    if (it is MediaManageData.MediaManageEntity) {
                        MediaManageData.MediaManageEntity(
                            it.media
                        ).apply {
                            checked = all
                        }
                    } else {
                        it
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(2)
            }
            .doOnSuccess {
                mediaList.value = it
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

    override fun setLoadingMore(
        append: Boolean,
    ) {
        // Title rows are stripped and entities re-sorted newest first, so the cursor in
        // loadLocalPage/loadRemotePage reads the oldest loaded item. A non-append
        // refresh starts from an empty list.
        val oldList = if (append) {
            videoManageList.value?.filterIsInstance<MediaManageData.MediaManageEntity>()
                ?.sortedByDescending { it.media.fromTime }.orEmpty()
        } else {
            emptyList()
        }
        // The album type picks the source for the page; both sources use lock state 1 and a page
        // size of 20.
        if (albumType == 102) {
            loadLocalPage(mediaType, 1, 20, oldList = oldList)
        } else {
            loadRemotePage(
                mediaType,
                1,
                20,
                oldList = oldList
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                // Grouping runs on io, before the result moves to the main thread.
                groupByDate(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setPending(1)
            }
            .doOnSuccess {
                mediaList.value = it
            }
            .doOnError { t ->
                fail(1, t)
            }
            .doFinally {
                reset()
            }
            .subscribe(ErrorSubscriber.create())
    }

    /**
     * The row is found by path, and its new checked value is the opposite of the argument's flag,
     * not the flag stored in the list. If the list is null or the path is missing, nothing
     * changes.
     */
    fun toggleMediaChecked(media: MediaManageData.MediaManageEntity) {
        val current = videoManageList.value ?: return
        val listCopy = current.toMutableList()
        val index =
            listCopy.indexOfFirst { it is MediaManageData.MediaManageEntity && it.media.path == media.media.path }
        if (index == -1) {
            return
        }
        val checkedMedia = MediaManageData.MediaManageEntity(
            media.media,
        ).apply {
            // A new entity replaces the old one at the same index instead of mutating it, so
            // mediaList receives a new list holding a new object.
            checked = !media.checked
        }
        listCopy.removeAt(index)
        listCopy.add(index, checkedMedia)
        mediaList.value = listCopy
    }

    /**
     * A non-null media refreshes only its own row; null clears the downloading flag on every
     * entity, in the background.
     */
    fun updateDownloadingMedia(media: MediaEntity?) {
        val current = videoManageList.value ?: return
        val listCopy = current.toMutableList()
        if (media != null) {
            val index =
                listCopy.indexOfFirst { it is MediaManageData.MediaManageEntity && it.media.path == media.path }
            if (index == -1) {
                return
            }
            val checkedMedia = MediaManageData.MediaManageEntity(
                media,
            ).apply {
                // True only when DownloadService is currently downloading a file with the same
                // path.
                downloading = (DownloadService.downloadingMedia?.path == media.path)
            }
            listCopy.removeAt(index)
            listCopy.add(index, checkedMedia)
            mediaList.value = listCopy
        } else {
            val oldList = mediaList.value
            if (oldList.isNullOrEmpty()) return
            // The same copy-and-replace pattern as selectAll, but without setPending or setReady;
            // reset still runs when the chain finishes.
            Single
                .just(
                    oldList.toMutableList(),
                )
                .subscribeOn(Schedulers.io())
                .map { olds ->
                    olds.map {
                        if (it is MediaManageData.MediaManageEntity) {
                            MediaManageData.MediaManageEntity(
                                it.media
                            ).apply {
                                downloading = false
                            }
                        } else {
                            it
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    mediaList.value = it
                }
                .doFinally {
                    reset()
                }
                .subscribe(ErrorSubscriber.create())
        }
    }

}
