/*
 * ImageView shortcuts that delegate to ImageLoader with a default placeholder drawable; the header
 * variant defaults to HeaderInterceptor's headers.
 */
package app.ui

import android.widget.ImageView
import app.network.HeaderInterceptor
import com.pelreza.escort_helper.R
import image.ImageLoader

fun ImageView.loadImage(model: Any?, placeholder: Int = R.drawable.placeholder) {
    ImageLoader.load(context, model, placeholder, this)
}

fun ImageView.loadImageWithHeaders(
    model: Any?,
    placeholder: Int = R.drawable.placeholder,
    headers: Map<String, String> = HeaderInterceptor.getHeaders(),
) {
    ImageLoader.load(context, model, placeholder, this, headers,)
}
