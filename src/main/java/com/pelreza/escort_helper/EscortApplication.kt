/*
 * Sets up process-wide state in onCreate, before any activity or worker runs.
 */
package com.pelreza.escort_helper

import android.app.Application
import androidx.work.Configuration
import app.config.AppContextHolder
import app.session.ActivityTracker
import com.pelreza.escort_helper.work.MediaCheckWorker

/**
 * The app's start: holds the app context, tracks the activities and queues the media check.
 * WorkManager starts on demand with this configuration.
 */
class EscortApplication : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Must come first, because the lazy Room database and other AppContextHolder users read
        // this context.
        AppContextHolder.setAppContext(this)
        registerActivityLifecycleCallbacks(ActivityTracker)
        // Runs on every process start, after the context is set.
        MediaCheckWorker.enqueue(this)
    }
}
