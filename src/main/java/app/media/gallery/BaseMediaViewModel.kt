package app.media.gallery

import androidx.lifecycle.LiveData
import app.media.MediaEntity
import app.viewstate.BaseViewModel

open class BaseMediaViewModel: BaseViewModel() {
    
    open fun onMediaChanged(isLastPage: Boolean, list: List<MediaEntity>) {
    }
    
    /**
     * The default reads videoManageListLD at call time, so it must be assigned first; a null value
     * becomes an empty list.
     */
    open fun deleteMedias(list: List<MediaEntity> = videoManageListLD.value ?: emptyList()) {
    }
    
    internal lateinit var videoManageListLD: LiveData<List<MediaEntity>>
    
    internal lateinit var enableLoadMoreLD: LiveData<Boolean>

    open fun setLoadingMore(isLoadingMore: Boolean) {
        
    }
}
