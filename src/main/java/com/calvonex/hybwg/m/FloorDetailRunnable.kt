/*
 * Starts a guideline animation, opens ExhibitionFragment for the given floor at the same time, and
 * posts FloorDetailDelayRunnable to show the floor buttons two seconds later.
 */
package com.calvonex.hybwg.m

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.calvonex.hybwg.basic.base.ANIM_DURATION
import com.calvonex.hybwg.m.fragment.ExhibitionFragment

class FloorDetailRunnable(val activity: MainActivity, private val floor: Int) : Runnable {
    override fun run() {
        // Slides the guideline from 78% to 56% of its parent.
        val valueAnimator = ValueAnimator.ofFloat(0.78f, 0.56f)
        valueAnimator.duration = ANIM_DURATION
        valueAnimator.addUpdateListener(FloorDetailGuidelineListener(this))
        valueAnimator.start()
        activity.start(ExhibitionFragment.newInstance(floor))
        //动画结束后执行,主页面楼层弹出操作
        activity.findViewById<LinearLayout>(R.id.floor_container).postDelayed(FloorDetailDelayRunnable(this), 2000)
    }
}
