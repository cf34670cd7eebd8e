package smart.hengda.com.mudule.aiui.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * Makes a view jump: it rises [height] pixels and falls back once every [period] milliseconds,
 * until it is removed.
 */
class Jumper(private val period: Int, private val height: Int) {

    private var mView: View? = null
    private var mAnimator: ObjectAnimator? = null

    fun attachToView(view: View) {
        // A view already attached stops first, so only one jump runs at a time.
        removeFromeView()
        mView = view
        mAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -height.toFloat(), 0f).apply {
            duration = period.toLong()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun removeFromeView() {
        mAnimator?.cancel()
        mAnimator = null
        mView?.translationY = 0f
        mView = null
    }
}
