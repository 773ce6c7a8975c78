/*
 * Base view model for media lists: subclasses supply the list and load-more LiveData and override
 * no-op hooks, while deleteMedias passes a list, by default the current one, to deleteMediaItems.
 */
package app.media.gallery

import androidx.lifecycle.LiveData
import app.viewstate.BaseViewModel
import com.pelreza.escort_helper.entity.local.MediaManageData

abstract class BaseMediaViewModel: BaseViewModel() {
    
    open fun onMediaChanged(lock: Boolean, list: List<MediaManageData>) {
    }
    
    /**
     * The default reads videoManageList at call time; a null value becomes an empty list.
     */
    fun deleteMedias(list: List<MediaManageData> = videoManageList.value ?: emptyList()) {
        deleteMediaItems(list)
    }

    /**
     * A no-op unless overridden, so deleteMedias does nothing by default.
     */
    open fun deleteMediaItems(list: List<MediaManageData>) {
    }
    
    abstract val videoManageList: LiveData<List<MediaManageData>>
    
    abstract val enableLoadMoreLd: LiveData<Boolean>

    open fun setLoadingMore(loadMore: Boolean) {
        
    }
}
