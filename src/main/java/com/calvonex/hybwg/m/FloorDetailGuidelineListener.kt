/*
 * Moves the activity's guideline on each frame of FloorDetailRunnable's animation, turning the
 * animated value back into a float percent.
 */
package com.calvonex.hybwg.m

import android.animation.ValueAnimator
import android.support.constraint.Guideline

class FloorDetailGuidelineListener(private val owner: FloorDetailRunnable) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val guideline = owner.activity.findViewById<Guideline>(R.id.guideline)
        val percent = animation.animatedValue.toString().toFloat()
        guideline.setGuidelinePercent(percent)
    }
}
