package com.calvonex.hybwg.basic.autoback

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Window

import java.lang.reflect.Proxy

/**
 * Watches the kiosk for idle time. Each touch release in a monitored window restarts the timer;
 * when it runs out, MONITOR_TIMEOUT is broadcast so the open screens close themselves or reset.
 */
class ActivityMonitor private constructor() {

    companion object {
        const val MONITOR_TIMEOUT = "com.calvonex.hybwg.basic.autoback.MONITOR_TIMEOUT"

        // Idle time before the timeout broadcast, in milliseconds.
        private const val IDLE_TIME = 60_000L

        private val monitor = ActivityMonitor()

        @JvmStatic
        fun get() = monitor
    }

    private val handler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var activities: MutableList<Class<*>> = ArrayList()

    private val timeout = Runnable {
        context?.let { it.sendBroadcast(Intent(MONITOR_TIMEOUT).setPackage(it.packageName)) }
    }

    /**
     * Called from attachBaseContext, before the app exists; the classes of the monitored
     * activities are kept in [activities].
     */
    fun attach(context: Context, activities: MutableList<Class<*>>) {
        this.context = context
        this.activities = activities
    }

    /**
     * Wraps the window's callback so each touch release calls update(), and starts the timer.
     */
    fun inject(activityClass: Class<*>, window: Window) {
        window.callback = Proxy.newProxyInstance(
            activityClass.classLoader,
            arrayOf(Window.Callback::class.java),
            WindowCallbackInvocation(window.callback)
        ) as Window.Callback
        activities.add(activityClass)
        update()
    }

    /**
     * Restarts the idle timer.
     */
    fun update() {
        handler.removeCallbacks(timeout)
        handler.postDelayed(timeout, IDLE_TIME)
    }

    /**
     * Forgets the activity; once no monitored activity is left the timer stops.
     */
    fun onDestroy(activityClass: Class<*>) {
        activities.remove(activityClass)
        if (activities.isEmpty()) handler.removeCallbacks(timeout)
    }
}
