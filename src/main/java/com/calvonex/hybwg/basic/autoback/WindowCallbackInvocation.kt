/*
 * Dynamic-proxy handler that wraps a window callback and forwards every call to it; on
 * dispatchTouchEvent it logs the event and, for ACTION_UP, tells ActivityMonitor to update before
 * forwarding.
 */
package com.calvonex.hybwg.basic.autoback

import android.util.Log
import android.view.MotionEvent

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class WindowCallbackInvocation(val callback: Any) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        if ("dispatchTouchEvent" == method?.name) {
            Log.i("zhou", "WindowCallbackInvocation")
            val motionEvent = args?.get(0) as MotionEvent
            Log.e("==========", motionEvent.toString())
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                ActivityMonitor.get().update()
            }
        }
        // A null args becomes an empty array, so methods with no arguments still forward, and the
        // wrapped callback's result is returned.
        return method?.invoke(callback, *(args ?: emptyArray()))
    }
}
