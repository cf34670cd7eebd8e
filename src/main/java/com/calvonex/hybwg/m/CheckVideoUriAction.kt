/*
 * Responds to a runtime-permission result by checking whether a video file for the current dsp_id
 * exists on external storage, then sets up the main screen's video button and tips image to match.
 * If the file is present, each view gets an image chosen by dsp_id and a click listener that opens
 * VideoPlayerActivity with the file path. If it is absent, both views get fallback images and
 * NoOpClickListener. Some ids load through Glide with GifLoadListener so their GIF loops. The
 * listeners receive this instance and reach MainActivity through its activity field.
 */
package com.calvonex.hybwg.m

import android.os.Environment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.github.florent37.runtimepermission.PermissionResult
import com.calvonex.hybwg.basic.base.dsp_id
import com.kd.kotlin.extend.utils.loadImage
import java.io.File

/**
 * Implements the permission callback as a function type, so an instance can be passed wherever a
 * (PermissionResult) -> Unit is expected; invoke never reads the result argument.
 */
class CheckVideoUriAction(val activity: MainActivity) : (PermissionResult) -> Unit {
    override fun invoke(it: PermissionResult) {
        // Example: with dsp_id 5 the path is the external storage root followed by
        // /HD_HYBWG_RES/video/5.mp4. This same string is later handed to both click listeners.
        val videoUri = "${Environment.getExternalStorageDirectory().absolutePath}/HD_HYBWG_RES/video/${dsp_id}.mp4"
        if (File(videoUri).exists()) {
            // Each display point has its own button animation, looped forever
            when (dsp_id) {
                // dsp_id 2 loads the static default button image through loadImage instead of a
                // looping Glide GIF, but still gets the regular tips image.
                2 ->
                    activity.findViewById<ImageView>(R.id.btn_video_player).let { view ->
                        view.loadImage(activity, R.drawable.ic_main_gif_default)
                    }.also {
                        activity.findViewById<ImageView>(R.id.iv_gif_tips).let { view ->
                            view.loadImage(activity, R.drawable.ic_main_gif_tips)
                        }
                    }
                // The drawable number does not follow dsp_id: 6 loads ic_main_gif_4, 5 loads
                // gif_1, 8 loads gif_2 and 3 loads gif_3.
                6 ->
                    activity.findViewById<ImageView>(R.id.btn_video_player).let { view ->
                        Glide.with(activity)
                                .load(R.drawable.ic_main_gif_4)
                                .listener(GifLoadListener(GifDrawable.LOOP_FOREVER))
                                .into(view)
                    }.also {
                        activity.findViewById<ImageView>(R.id.iv_gif_tips).let { view ->
                            view.loadImage(activity, R.drawable.ic_main_gif_tips)
                        }
                    }
                5 ->
                    activity.findViewById<ImageView>(R.id.btn_video_player).let { view ->
                        Glide.with(activity)
                                .load(R.drawable.ic_main_gif_1)
                                .listener(GifLoadListener(GifDrawable.LOOP_FOREVER))
                                .into(view)
                    }.also {
                        activity.findViewById<ImageView>(R.id.iv_gif_tips).let { view ->
                            view.loadImage(activity, R.drawable.ic_main_gif_tips)
                        }
                    }
                8 ->
                    activity.findViewById<ImageView>(R.id.btn_video_player).let { view ->
                        Glide.with(activity)
                                .load(R.drawable.ic_main_gif_2)
                                .listener(GifLoadListener(GifDrawable.LOOP_FOREVER))
                                .into(view)
                    }.also {
                        activity.findViewById<ImageView>(R.id.iv_gif_tips).let { view ->
                            view.loadImage(activity, R.drawable.ic_main_gif_tips)
                        }
                    }
                3 ->
                    activity.findViewById<ImageView>(R.id.btn_video_player).let { view ->
                        Glide.with(activity)
                                .load(R.drawable.ic_main_gif_3)
                                .listener(GifLoadListener(GifDrawable.LOOP_FOREVER))
                                .into(view)
                    }.also {
                        activity.findViewById<ImageView>(R.id.iv_gif_tips).let { view ->
                            view.loadImage(activity, R.drawable.ic_main_gif_tips)
                        }
                    }
                else ->
                    activity.findViewById<ImageView>(R.id.btn_video_player).let { view ->
                        view.loadImage(activity, R.drawable.ic_main_gif_default)
                    }.also {
                        // Any dsp_id not listed lands here. The video exists, but the tips view
                        // shows the tips_null image, as it does when the file is missing.
                        activity.findViewById<ImageView>(R.id.iv_gif_tips).let { view ->
                            view.loadImage(activity, R.drawable.ic_main_gif_tips_null)
                        }
                    }
            }
            // These listeners are set after the when, so every branch with an existing file gets
            // them. The button goes through OnMultiClickListener, and the tips image uses a plain
            // listener.
            activity.findViewById<ImageView>(R.id.btn_video_player).let { it.setOnClickListener(CheckVideoUriClickListener(this, videoUri)) }
            activity.findViewById<ImageView>(R.id.iv_gif_tips).let { it.setOnClickListener(CheckVideoUriTipsClickListener(this, videoUri)) }
        } else {
            // When the file is missing, both views fall back to the same images that the else
            // branch uses for unlisted ids.
            activity.findViewById<ImageView>(R.id.iv_gif_tips).let { view ->
                view.loadImage(activity, R.drawable.ic_main_gif_tips_null)
            }.also {
                activity.findViewById<ImageView>(R.id.btn_video_player).let { view ->
                    view.loadImage(activity, R.drawable.ic_main_gif_default)
                }
            }.also {
                // Replaces any earlier listeners, so a click after the file disappears opens
                // nothing.
                activity.findViewById<ImageView>(R.id.btn_video_player).let { it.setOnClickListener(NoOpClickListener) }
                activity.findViewById<ImageView>(R.id.iv_gif_tips).let { it.setOnClickListener(NoOpClickListener) }
            }
        }
    }
}
