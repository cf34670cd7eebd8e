/*
 * Click listener that does nothing; it replaces the video listeners when no file exists.
 */
package com.calvonex.hybwg.m

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
