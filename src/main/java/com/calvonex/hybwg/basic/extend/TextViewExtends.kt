package com.calvonex.hybwg.basic.extend

import android.support.v4.content.ContextCompat
import android.widget.TextView

/**
 * Replaces the left compound drawable; the other three stay.
 */
fun TextView.setDrawableLeft(resId: Int) {
    val drawables = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, resId), drawables[1], drawables[2], drawables[3])
}
