/*
 * When the video button is clicked, starts VideoPlayerActivity with the stored path under
 * VideoPlayerActivity.URL. It reaches the activity through the owning CheckVideoUriAction.
 */
package com.calvonex.hybwg.m

import android.view.View
import com.calvonex.hybwg.basic.util.OnMultiClickListener
import com.calvonex.hybwg.m.activity.VideoPlayerActivity
import org.jetbrains.anko.startActivity

class CheckVideoUriClickListener(private val owner: CheckVideoUriAction, private val videoUri: String) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        owner.activity.startActivity<VideoPlayerActivity>(VideoPlayerActivity.URL to videoUri)
    }
}
