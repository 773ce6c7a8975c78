/*
 * Manages one loading dialog: it is built on the first showLoading call, reused afterwards, and
 * dismissed when the activity is destroyed.
 */
package com.pelreza.escort_helper

import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import ui.dialog.FullScreenDialog

/**
 * The one activity: hosts the nav_home graph and the full-screen loading dialog.
 */
class MainActivity : AppCompatActivity() {

    private var loadingDialog: FullScreenDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    fun showLoading() {
        // Uses a translucent, title-less theme holding a bare ProgressBar, and sets the field
        // inside apply so later calls reuse the dialog.
        val dialog = loadingDialog ?: FullScreenDialog(this, android.R.style.Theme_Translucent_NoTitleBar).apply {
            setContentView(ProgressBar(context))
            loadingDialog = this
        }
        // Repeated showLoading calls while the dialog is visible do nothing.
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
