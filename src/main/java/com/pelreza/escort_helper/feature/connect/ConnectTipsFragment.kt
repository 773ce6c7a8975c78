/*
 * Shows a scrollable page of connection tips built from an HTML asset that contains inline images.
 * onViewCreated reads the asset text, turns it into styled text with Html.fromHtml and puts it
 * into a TextView. For each img source in the HTML, the ImageGetter loads a drawable from the same
 * asset folder. The toolbar's navigation button goes back up the navigation stack.
 */
package com.pelreza.escort_helper.feature.connect

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.BaseFragment
import extensions.navigateTo
import ui.binding.ConnectTipsFragmentBinding

class ConnectTipsFragment : BaseFragment() {
    companion object {
        fun navigateToTips(navController: NavController) {
            navController.navigateTo(
                R.id.connectTipsFragment
            )
        }
    }

    private var _binding: ConnectTipsFragmentBinding? = null

    private val binding: ConnectTipsFragmentBinding
        get() = _binding!!

    /**
     * Html.fromHtml calls this once for each img tag and passes that tag's src value.
     */
    private val imageGetter = Html.ImageGetter { source ->
        loadAssetDrawable(source)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ConnectTipsFragmentBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The asset is read and parsed again each time the view is created.
        val raw = requireContext().assets.open("connect/connect.html")
        val tips = raw.bufferedReader()
            .use { it.readText() }
        val text = Html.fromHtml(tips, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)

        // Lets the TextView scroll its own content, so no ScrollView is needed around it.
        binding.content.movementMethod = ScrollingMovementMethod.getInstance()
        binding.content.text = text

        binding.toolbar.setNavigationOnClickListener { onBackClick() }
    }

    private fun loadAssetDrawable(path: String): Drawable? {
        return try {
            // The src is resolved relative to the connect asset folder, so src "a.png" opens
            // "connect/a.png".
            val bitmapStream = requireContext().assets.open("connect/${path}")

            // Read only the image size first, then rewind the stream to decode the drawable
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true

            BitmapFactory.decodeStream(bitmapStream, null, options)
            val outWidth = options.outWidth
            val outHeight = options.outHeight

            bitmapStream.reset()

            val drawable = Drawable.createFromStream(bitmapStream, null)
            // The bounds use the decoded pixel size, so a 200 by 100 image is drawn as 200 by 100
            // pixels in the text.
            drawable?.setBounds(0, 0, outWidth, outHeight)
            bitmapStream.close()

            drawable
        } catch (exception: Throwable) {
            null
        }
    }

    private fun onBackClick() {
        navController.navigateUp()
    }
}
