/*
 * Undoes the floor view by animating the guideline from 78% back to 56%. Without waiting for the
 * animation to end, it shows the main page buttons and pops to NewsFragment.
 */
package com.calvonex.hybwg.m

import android.animation.ValueAnimator
import com.calvonex.hybwg.basic.base.ANIM_DURATION
import com.calvonex.hybwg.m.fragment.NewsFragment

class ShowMainRunnable(val activity: MainActivity) : Runnable {
    override fun run() {
        ValueAnimator.ofFloat(0.78f, 0.56f).apply {
            duration = ANIM_DURATION
            addUpdateListener(ShowMainAnimatorUpdateListener(this@ShowMainRunnable))
            start()
        }.also {
            activity.showMainPageButtons()
        }.also {
            activity.popTo(NewsFragment::class.java, false)
        }
    }
}
