/*
 * Tracks live activities through lifecycle callbacks: created activities stay listed from
 * onActivityCreated until onActivityDestroyed, and started ones from onActivityStarted until
 * onActivityStopped. The newest created, undestroyed activity is exposed as the top one. The
 * callbacks take effect only once they are registered with the Application.
 */
package app.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import toast.Logger

object ActivityTracker : Application.ActivityLifecycleCallbacks {

    private const val TAG = "AppActivityController"

    val startedActivities = ArrayList<Activity>()
    val createdActivities = ArrayList<Activity>()

    /**
     * Last entry in creation order; null when no created activity remains.
     */
    val topActivity: Activity?
        get() = createdActivities.lastOrNull()


    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        createdActivities.remove(activity)
        Logger.log(TAG, "onActivityDestroyed:${activity.javaClass.simpleName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities.remove(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.log(TAG, "onActivityCreated:${activity.javaClass.simpleName}")
        createdActivities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {

    }
}
