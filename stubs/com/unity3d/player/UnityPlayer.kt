// Stand-in for the Unity player (com.unity3d.player.UnityPlayer): a plain view in place of the 3-D scene, which logs what the app sends it.
package com.unity3d.player

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

open class UnityPlayer(activity: Activity) : FrameLayout(activity) {

    init {
        // The scene's surface: a plain light panel filling the player.
        addView(View(activity).apply { setBackgroundColor(Color.rgb(0xDD, 0xE6, 0xEE)) },
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun quit() = log("quit")

    fun pause() = log("pause")

    fun resume() = log("resume")

    fun lowMemory() = log("lowMemory")

    fun configurationChanged(config: Configuration) = log("configurationChanged(orientation=${config.orientation})")

    fun windowFocusChanged(hasFocus: Boolean) = log("windowFocusChanged($hasFocus)")

    /** The scene takes every key and touch it is given. */
    fun injectEvent(event: KeyEvent): Boolean {
        log("injectEvent(key ${event.keyCode}, action ${event.action})")
        return true
    }

    fun injectEvent(event: MotionEvent): Boolean {
        log("injectEvent(motion action ${event.actionMasked})")
        return true
    }

    private fun log(call: String) {
        Log.i(LIFECYCLE_TAG, call)
    }

    companion object {
        private const val LIFECYCLE_TAG = "UnityPlayer"

        /** Each message to the scene is logged as "object.method(argument)" under the tag "Unity". */
        @JvmStatic
        fun UnitySendMessage(obj: String, method: String, arg: String) {
            Log.i("Unity", "$obj.$method($arg)")
        }
    }
}
