/*
 * Starts VideoPlayerActivity with the same path extra as the button listener, but acts as a plain
 * View.OnClickListener on the tips image.
 */
package com.calvonex.hybwg.m

import android.view.View
import com.calvonex.hybwg.m.activity.VideoPlayerActivity
import org.jetbrains.anko.startActivity

class CheckVideoUriTipsClickListener(private val owner: CheckVideoUriAction, private val videoUri: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.startActivity<VideoPlayerActivity>(VideoPlayerActivity.URL to videoUri)
    }
}
