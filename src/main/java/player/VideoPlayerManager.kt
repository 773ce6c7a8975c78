/*
 * Passes back presses and the release of every video on to GSYVideoManager.
 */
package player

import android.content.Context
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * The app's handle on the video players shown.
 */
object VideoPlayerManager {

    /**
     * Leaves full screen if a player is in it; true when back was used up that way.
     */
    fun handleBackPressed(context: Context): Boolean = GSYVideoManager.backFromWindowFull(context)

    /**
     * Releases every player the library tracks, not just one.
     */
    fun releaseAll() {
        GSYVideoManager.releaseAllVideos()
    }
}
