package com.calvonex.hybwg.basic.util

import android.content.Context
import android.util.Log

/**
 * The app's uncaught-exception handler: it records the crash in the log and hands it on to the
 * handler that was installed before it (Bugly's, then the system's).
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {
        private const val TAG = "CrashHandler"
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance() = instance
    }

    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var versionName = ""

    fun init(context: Context) {
        versionName = PackageUtils.getVersionName(context)
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // A second init must not make this handler its own predecessor.
        if (current !== this) previousHandler = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e(TAG, "Crash in thread ${t.name}, version $versionName", e)
        previousHandler?.uncaughtException(t, e)
    }
}
