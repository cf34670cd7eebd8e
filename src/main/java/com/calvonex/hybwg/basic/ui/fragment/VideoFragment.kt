/*
 * Fragment that plays the URL passed to newInstance on a black background. The VideoView is kept
 * in a field only so onDestroyView can stop playback and drop it.
 */
package com.calvonex.hybwg.basic.ui.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import me.yokeyword.fragmentation.SupportFragment

/**
 * Plays a video from its URL in a VideoView built in code.
 */
class VideoFragment : SupportFragment() {

    companion object {
        private const val URL = "VideoFragment:URL"

        fun newInstance(url: String) = VideoFragment().apply {
            // The URL lives in the arguments, so it is still there when the fragment is recreated.
            arguments = Bundle().apply { putString(URL, url) }
        }
    }

    private var videoView: VideoView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val video = VideoView(inflater.context)
        val root = FrameLayout(inflater.context)
        root.setBackgroundColor(Color.BLACK)
        // Wrap content and centring keep the video's own proportions, with the black root filling
        // the rest.
        root.addView(video, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // A missing argument gives an empty URI.
        video.setVideoURI(Uri.parse(arguments?.getString(URL) ?: ""))
        // Playback begins as soon as the video is prepared.
        video.start()
        videoView = video
        return root
    }

    override fun onDestroyView() {
        // Stops playback before the reference is dropped, so the player does not outlive its view.
        videoView?.stopPlayback()
        // Clearing the field keeps the fragment from holding the destroyed view.
        videoView = null
        super.onDestroyView()
    }
}
