/*
 * Glide request listener that, once a drawable is ready and is a GifDrawable, sets the loop count
 * given at construction and starts playback; other drawables pass through untouched.
 */
package com.calvonex.hybwg.m

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GifLoadListener(val loopCount: Int) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        if (resource is GifDrawable) {
            resource.setLoopCount(loopCount)
            resource.start()
        }
        // Returning false from both callbacks lets Glide still put the resource or the failure
        // result on the target itself.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }
}
