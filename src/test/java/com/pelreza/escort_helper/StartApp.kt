/*
 * Runs the app once as a user starts it, against a car server over the sample media folder, and
 * writes screenshots before and after connecting. The target folder must already exist under base.
 */
package com.pelreza.escort_helper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import carstub.CarServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: the app on Robolectric's phone, with the car stand-in serving the sample
 * folder and answering the scan. It connects with the car's code and saves the screen before and
 * after as PNGs in target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    /** The project folder: tests run with the phone's working directory, "/". */
    private val base = File(System.getProperty("basedir", "."))

    @Test
    fun start() {
        // A car.media property set on the command line wins over the sample folder.
        if (System.getProperty("car.media") == null) System.setProperty("car.media", "$base/stubs/car/media")
        val car = CarServer.start()
        try {
            val activity = Driver.launch()
            save(activity.window.decorView, "app-start.png")
            Driver.connect(activity, car)
            save(activity.window.decorView, "app-connected.png")
        } finally {
            // The server is stopped even when a step fails.
            car.stop()
        }
    }

    private fun save(view: View, name: String) {
        // Idles first so pending layout runs before drawing; the bitmap matches the decor view's
        // size, and PNG ignores the quality of 100.
        Driver.idle()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(base, "target/$name").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/$name")
    }
}
