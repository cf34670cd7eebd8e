package com.calvonex.hybwg.basic.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * The ImageView that shows frame sequences: loadFrame sets a level-list drawable and animates
 * this view's image level through the frames.
 */
class FrameImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
