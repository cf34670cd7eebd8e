/*
 * Draws one extra bitmap over the view's normal image, positioned relative to a stored point.
 * setBitmap stores the bitmap and point, then invalidates so that onDraw repaints with them. Until
 * setBitmap is called, only the regular image shows.
 */
package smart.hengda.com.mudule.aiui.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class ServicesView : AppCompatImageView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var mX: Float = 0.toFloat()
    private var mY: Float = 0.toFloat()
    private var mBitmap: Bitmap? = null

    fun setBitmap(x: Float, y: Float, bitmap: Bitmap) {
        mBitmap = bitmap
        this.mX = x
        this.mY = y
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mBitmap != null) {
            // Anchor the bitmap horizontally at its center and vertically at 70% of its height
            val offsetX: Float = (mBitmap!!.width / 2).toFloat()
            // Example: a 41x100 bitmap at (200, 300) gives offsets 20 (the integer halving drops
            // the remainder) and 70, so it is drawn at (180, 230).
            val offsetY: Float = (mBitmap!!.height * 0.7).toFloat()
            canvas?.drawBitmap(mBitmap, mX - offsetX, mY - offsetY, null)
        }
    }
}
