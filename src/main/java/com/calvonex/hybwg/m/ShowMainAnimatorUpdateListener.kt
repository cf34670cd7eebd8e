/*
 * On each frame, moves the guideline in ShowMainRunnable's activity to the animated value,
 * converted from the boxed value to a float through toString.
 */
package com.calvonex.hybwg.m

import android.animation.ValueAnimator
import android.support.constraint.Guideline

class ShowMainAnimatorUpdateListener(private val owner: ShowMainRunnable) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        (owner.activity.findViewById<Guideline>(R.id.guideline)).setGuidelinePercent(valueAnimator.animatedValue.toString().toFloat())
    }
}
