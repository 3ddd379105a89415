/*
 * Keeps the set of started screens: adding the first one fires onBecameForeground, and removing
 * the last fires onBecameBackground unless that screen is stopping for a configuration change.
 * init builds and registers one instance per process, and listeners are added to or removed from
 * that instance.
 */
package cc.evdedor.c2

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells its listeners when the app's first screen starts and its last one stops.
 */
class ForegroundCallbacks private constructor() : Application.ActivityLifecycleCallbacks {
    interface Listener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    private val listeners = mutableListOf<Listener>()
    // the screens started since this was registered
    private val started = mutableSetOf<Activity>()

    fun addListener(listener: Listener) = listeners.add(listener)

    fun removeListener(listener: Listener) = listeners.remove(listener)

    override fun onActivityStarted(activity: Activity) {
        val first = started.isEmpty()
        started.add(activity)
        // The listeners are copied first, so one of them may remove itself while it is being told.
        if (first) listeners.toList().forEach { it.onBecameForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        // A screen started before registration was never added, so its stop finds nothing to
        // remove and fires nothing. After the only screen rotates, its recreated copy finds the
        // set empty and fires onBecameForeground again, with no background before it.
        if (started.remove(activity) && started.isEmpty() && !activity.isChangingConfigurations) listeners.toList().forEach { it.onBecameBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var instance: ForegroundCallbacks? = null

        fun init(application: Application): ForegroundCallbacks = instance ?: ForegroundCallbacks().also {
            instance = it
            application.registerActivityLifecycleCallbacks(it)
        }
    }
}
