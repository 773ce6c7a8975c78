/*
 * Holds shared UI state for the media screens as private MutableLiveData exposed read-only: the
 * selection and edit toggles, page size, layout mode and an optional filter. Page size and layout
 * mode start from the service connection state at the moment the view model is created.
 */
package app.media.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.media.MediaEntity
import app.session.ServiceConnectStatusLiveData
import app.viewstate.BaseViewModel

class MediaStateViewModel : BaseViewModel() {
    
    private val selectMode = MutableLiveData<Boolean>()
    val selectModeLd: LiveData<Boolean> = selectMode
    
    private val pageSize = MutableLiveData(
        if (ServiceConnectStatusLiveData.isConnected()) 2002 else 2001
    )
    val pageSizeLd: LiveData<Int> = pageSize
    
    private val layoutMode = MutableLiveData(
        if (ServiceConnectStatusLiveData.isConnected()) 1001 else 1002
    )
    val layoutModeLd: LiveData<Int> = layoutMode
    
    private val editMode = MutableLiveData<Boolean>()
    val editModeLd: LiveData<Boolean> = editMode
    
    private val filter = MutableLiveData<MediaEntity?>(null)
    val filterLd: LiveData<MediaEntity?> = filter
    
    fun setFilter(filter: MediaEntity?) {
        this.filter.value = filter
    }
    
    fun toggleSelectMode() {
        // A null value counts as false, so the first toggle sets true.
        selectMode.value = !(selectModeLd.value ?: false)
    }
    
    fun toggleEditMode() {
        editMode.value = !(editModeLd.value ?: false)
    }
    
    fun setLayoutMode(layout: Int) {
        // Skips the write when the layout is unchanged, so observers are not notified again for
        // the same value.
        if (layoutModeLd.value == null || layoutMode!!.value != layout) {
            layoutMode.value = layout
        }
    }
    
    fun setPageSize(size: Int) {
        pageSize.value = size
    }
    
    companion object
}
