/*
 * Context helpers for screen orientation, a centred short toast and dp to pixel conversion.
 */
package com.calvonex.hybwg.basic.extend

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.widget.Toast

/**
 * With an undefined orientation both this and isPortrait return false.
 */
fun Context.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun Context.isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

/**
 * A short toast shown in the middle of the screen.
 */
fun Context.centerCustomToast(text: String) {
    val toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, which
 * becomes 15.
 */
fun Context.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
