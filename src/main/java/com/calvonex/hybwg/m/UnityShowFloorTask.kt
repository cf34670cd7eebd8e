/*
 * Runnable that animates a value from 0.56 to 0.78 over ANIM_DURATION through
 * FloorGuidelineListener, hides MainActivity's main page buttons and starts RouteFragment.
 */
package com.calvonex.hybwg.m

import android.animation.ValueAnimator
import com.calvonex.hybwg.basic.base.ANIM_DURATION
import com.calvonex.hybwg.m.fragment.RouteFragment

class UnityShowFloorTask(val activity: MainActivity) : Runnable {
    override fun run() {
        //设置动画
        val valueAnimator = ValueAnimator.ofFloat(0.56f, 0.78f)
        valueAnimator.duration = ANIM_DURATION
        valueAnimator.addUpdateListener(FloorGuidelineListener(this))
        valueAnimator.start()
        activity.hideMainPageButtons()
        activity.start(RouteFragment.newInstance())
        // go 跳转页面
    }

}
