/*
 * Plays a local video file on a loop while showing a tappable frame image and a caption image that
 * pops up beside it. initView picks the frame and caption drawables by dsp_id, and closes the
 * screen if no case matches. Each tap on the frame shows the next caption and restarts a
 * five-second timer that hides the caption again; after the last caption, the next tap resets the
 * sequence. A MONITOR_TIMEOUT broadcast pauses playback and closes the screen, and onDestroy
 * releases the timer, the receiver and the monitor registration made in onCreate.
 */
package com.calvonex.hybwg.m.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadFrame
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.app_activity_videoplayer.*
import java.util.concurrent.TimeUnit

class VideoPlayerActivity: BaseActivity() {

    companion object {
        val URL = "VideoPlayerActivity:URL"
    }

    private val url by lazy { intent.getStringExtra(URL) }
    /**
     * Caption drawables for the chosen dsp_id, shown in order; empty means no case matched.
     */
    private val currentTextList = mutableListOf<Int>()
    /**
     * Both frame ids stay -1 when dsp_id has no case, and initView treats that as invalid.
     */
    private var currentMoveFrame = -1
    private var currentStopFrame = -1
    /**
     * Index of the next caption to show, from 0 up to currentTextList.size; once it reaches size,
     * the next tap resets instead of showing a caption.
     */
    private var currentTextIndex = 0
    private var timerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_videoplayer)
        videoPlayer.setKeepScreenOn(true)
        initView()
        //注册广播接受者
        this.registerReceiver(receiver, IntentFilter().also {
            it.addAction(ActivityMonitor.MONITOR_TIMEOUT)
        })
        // Registered here and released by ActivityMonitor.get().onDestroy in onDestroy.
        ActivityMonitor.get().inject(javaClass, window)
    }

    private fun timerCountdown() {
        // Disposing the previous timer means only the latest tap's countdown can hide the caption.
        timerDisposable?.takeUnless { it.isDisposed }?.dispose()

        val time = 5
        // interval emits at 0 s through 5 s, so take(6) completes right after the emission at 5 s;
        // only the completion callback does any work.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(time + 1L)
                .map { time - it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {}, {
                    iv_text.scaleOut()
                    frame_imageview.loadFrame(currentStopFrame, 10)
                })
    }

    private fun initView() {
        // Each case fills all three fields; any other dsp_id leaves them at their defaults.
        when(dsp_id) {
            2 -> {
                currentMoveFrame = R.drawable.ic_frame_5_move
                currentStopFrame = R.drawable.ic_frame_5_stop
                currentTextList.addAll(listOf(
                        R.drawable.ic_frame_5_text_1,
                        R.drawable.ic_frame_5_text_2,
                        R.drawable.ic_frame_5_text_3
                ))
            }
            3 -> {
                currentMoveFrame = R.drawable.ic_frame_3_move
                currentStopFrame = R.drawable.ic_frame_3_stop
                currentTextList.addAll(listOf(
                    R.drawable.ic_frame_3_text_1,
                    R.drawable.ic_frame_3_text_2,
                    R.drawable.ic_frame_3_text_3,
                    R.drawable.ic_frame_3_text_4
                ))
            }
            5 -> {
                currentMoveFrame = R.drawable.ic_frame_1_move
                currentStopFrame = R.drawable.ic_frame_1_stop
                currentTextList.addAll(listOf(
                    R.drawable.ic_frame_1_text_1,
                    R.drawable.ic_frame_1_text_2,
                    R.drawable.ic_frame_1_text_3,
                    R.drawable.ic_frame_1_text_4
                ))
            }
            6 -> {
                currentMoveFrame = R.drawable.ic_frame_4_move
                currentStopFrame = R.drawable.ic_frame_4_stop
                currentTextList.addAll(listOf(
                    R.drawable.ic_frame_4_text_1,
                    R.drawable.ic_frame_4_text_2,
                    R.drawable.ic_frame_4_text_3,
                    R.drawable.ic_frame_4_text_4
                ))
            }
            8 -> {
                currentMoveFrame = R.drawable.ic_frame_2_move
                currentStopFrame = R.drawable.ic_frame_2_stop
                currentTextList.addAll(listOf(
                    R.drawable.ic_frame_2_text_1,
                    R.drawable.ic_frame_2_text_2,
                    R.drawable.ic_frame_2_text_3,
                    R.drawable.ic_frame_2_text_4
                ))
            }
        }

        // An unmatched dsp_id ends here with a toast, before the video or any listener is set up.
        if (currentMoveFrame == -1 || currentStopFrame == -1 || currentTextList.isEmpty()) {
            centerCustomToast("数据异常")
            finish()
            return
        }

        videoPlayer.setVideoURI(Uri.parse("file://$url"))
        //循环播放
        videoPlayer.setOnPreparedListener {
            it.start()
            it.isLooping = true
        }
        btn_close.setOnClickListener {
            if(videoPlayer.isPlaying) videoPlayer.pause()
            finish()
        }
        frame_imageview.loadFrame(currentStopFrame, 10)
        frame_imageview.setOnClickListener {
            // With three captions, taps one to three show captions 0 to 2 and leave the index at
            // 3; tap four resets it to 0 and shows the stop frame.
            if (currentTextIndex < currentTextList.size) {
                frame_imageview.loadFrame(currentMoveFrame, 10)
                iv_text.setImageResource(currentTextList[currentTextIndex])
                iv_text.scaleIn()
                currentTextIndex++
                timerCountdown()
            } else {
                currentTextIndex = 0
                iv_text.scaleOut()
                frame_imageview.loadFrame(currentStopFrame, 10)
            }
        }
        // The pivot sits at the bottom-left corner, so captions grow from there; it is set again
        // on each layout because the height can change.
        iv_text.viewTreeObserver.addOnGlobalLayoutListener {
            iv_text.pivotX = 0f
            iv_text.pivotY = iv_text.height.toFloat()
        }
    }

    private val receiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ActivityMonitor.MONITOR_TIMEOUT) {
                if (videoPlayer.isPlaying) videoPlayer.pause()
                finish()
            }
        }
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        if(videoPlayer.isPlaying) videoPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending countdown so its completion does not touch the views of a destroyed
        // activity.
        timerDisposable?.takeUnless { it.isDisposed }?.dispose()
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }
}

/**
 * Collapses both axes to zero after a short delay, which is how the caption is hidden.
 */
fun ImageView.scaleOut(startDelay: Long = 10, duration: Long = 10) {
    animate().setStartDelay(startDelay).setDuration(duration).scaleX(0f)
    animate().setStartDelay(startDelay).setDuration(duration).scaleY(0f)
}

fun ImageView.scaleIn(startDelay: Long = 100, duration: Long = 500) {
    // When the view is not already collapsed, it first requests a shrink to zero using startDelay
    // as the duration. It then requests growth back to full size, starting after startDelay and
    // lasting duration milliseconds.
    if (this.scaleX != 0f) {
        animate().setDuration(startDelay).scaleX(0f)
        animate().setDuration(startDelay).scaleY(0f)
    }
    animate().setStartDelay(startDelay).setDuration(duration).scaleX(1f)
    animate().setStartDelay(startDelay).setDuration(duration).scaleY(1f)
}
