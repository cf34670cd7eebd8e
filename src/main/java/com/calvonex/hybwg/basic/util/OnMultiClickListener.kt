package com.calvonex.hybwg.basic.util

import android.view.View
import com.calvonex.hybwg.basic.base.MIN_CLICK_DELAY_TIME
import com.calvonex.hybwg.basic.base.lastClickTime

/**
 * Passes a click on to onMultiClick only when MIN_CLICK_DELAY_TIME has gone by since the last one
 * that passed (lastClickTime is shared by all these listeners).
 */
abstract class OnMultiClickListener : View.OnClickListener {

    abstract fun onMultiClick(v: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            onMultiClick(v)
        }
    }
}
