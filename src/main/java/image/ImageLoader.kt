/*
 * Loads local or remote images into an ImageView with Glide. It skips the load when the context is
 * an Activity that isActive reports as inactive. When headers are given, the uri is wrapped in a
 * GlideUrl carrying them.
 */
package image

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import app.ui.isActive
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

object ImageLoader {

    /**
     * Non-Activity contexts always pass.
     */
    private fun isValidContext(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity) {
            return context.isActive()
        }
        return true
    }

    /**
     * 使用Glide加载本地图片/远端图片。
     */
    fun load(
        ctx: Context,
        uri: Any?,
        placeholder: Int = -1,
        imageView: ImageView,
        headers: Map<String, String>? = null
    ) {
        if (!isValidContext(ctx)) return

        var data = uri
        // Headers only apply to a String url; any other uri type gives a null url here.
        if (headers != null) {
            val url = data as? String
            val builder = LazyHeaders.Builder()
            for ((k, v) in headers) {
                builder.addHeader(k, v)
            }
            data = GlideUrl(url, builder.build())
        }

        // The same placeholder resource is shown while loading and on error; it defaults to -1.
        Glide.with(ctx)
            .load(data)
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)
    }
}
