/*
 * Switches the main screen to floor view by animating the guideline from 56% to 78% over
 * ANIM_DURATION. It then pops to RouteFragment, sets current_floor to -1, hides the floor buttons,
 * re-enables the three floor tabs and resets floor status.
 */
package com.calvonex.hybwg.m

import android.animation.ValueAnimator
import android.widget.TextView
import com.calvonex.hybwg.basic.base.ANIM_DURATION
import com.calvonex.hybwg.m.fragment.RouteFragment

class ShowFloorRunnable(val activity: MainActivity) : Runnable {
    override fun run() {
        ValueAnimator.ofFloat(0.56f, 0.78f).apply {
            duration = ANIM_DURATION
            addUpdateListener(ShowFloorAnimatorUpdateListener(this@ShowFloorRunnable))
            start()
        }.also {
            activity.popTo(RouteFragment::class.java, false)
            activity.current_floor = -1
        }.also {
            activity.hideFloorButtons()
        }.also {
            activity.findViewById<TextView>(R.id.floor_rb_1).isEnabled = true
            activity.findViewById<TextView>(R.id.floor_rb_2).isEnabled = true
            activity.findViewById<TextView>(R.id.floor_rb_3).isEnabled = true
        }.also {
            activity.resetFloorStatus()
        }
    }
}
