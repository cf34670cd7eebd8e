/*
 * Moves the activity's guideline on each frame of the animation UnityShowFloorTask runs, turning
 * the animated value into a float percent for setGuidelinePercent.
 */
package com.calvonex.hybwg.m

import android.animation.ValueAnimator
import android.support.constraint.Guideline

class FloorGuidelineListener(private val owner: UnityShowFloorTask) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val guideline = owner.activity.findViewById<Guideline>(R.id.guideline)
        val percent = animation.animatedValue.toString().toFloat()
        guideline.setGuidelinePercent(percent)
    }
}
