/*
 * Tests the main screen's video button and the video player activity for display point 3. The main
 * screen's images depend on whether that point's video file exists on external storage, and
 * tapping the button or the tips image starts the player. The player loops playback, swaps text
 * images when the mascot is tapped, and closes on the close button, back or idle timeout. Each
 * test sets the global dsp_id before opening a screen, because the file name and the expected
 * drawables carry that same number.
 */
package com.calvonex.hybwg.m

import android.content.Intent
import android.media.MediaPlayer
import android.os.Environment
import android.widget.ImageView
import android.widget.VideoView
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.m.activity.VideoPlayerActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit

class VideoTest : MainBase() {

    /**
     * The video for a point is looked up under external storage at HD_HYBWG_RES/video/<id>.mp4,
     * and the tests create or point at it through this path.
     */
    private fun video(id: Int) = File(Environment.getExternalStorageDirectory(), "HD_HYBWG_RES/video/$id.mp4")

    /**
     * Reads the resource id the drawable was created from through its Robolectric shadow, so
     * assertions compare R.drawable ids rather than bitmaps.
     */
    private fun ImageView.res() = shadowOf(drawable).createdFromResId

    /**
     * Starts the player with the URL extra set to point 3's video path; this does not create the
     * file.
     */
    private fun player() = open(VideoPlayerActivity::class.java,
            Intent(app, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.URL, video(3).path)).get()

    @Test
    fun videoButtonAndTipsOpenThisPointsVideo() {
        dsp_id = 3
        // An empty file is enough for the main screen to treat the video as present. Without it
        // the button shows the defaults, as the next test checks.
        video(3).apply { parentFile!!.mkdirs(); createNewFile() }
        val a = main()
        val button = a.findViewById<ImageView>(R.id.btn_video_player)
        val tips = a.findViewById<ImageView>(R.id.iv_gif_tips)
        // The images load asynchronously, so the test waits until both views hold the point-3
        // images before tapping.
        idleUntil("animation") { button.glided() == R.drawable.ic_main_gif_3 && tips.glided() == R.drawable.ic_main_gif_tips }
        // The button and the tips image must each start the same player with the same path.
        for (v in listOf(button, tips)) {
            tap(v)
            val next = started()!!
            assertEquals(VideoPlayerActivity::class.java.name, next.component!!.className)
            assertEquals(video(3).path, next.getStringExtra(VideoPlayerActivity.URL))
        }
    }

    @Test
    fun withoutTheFileTheButtonShowsTheDefaultsAndDoesNothing() {
        dsp_id = 3
        val a = main()
        val button = a.findViewById<ImageView>(R.id.btn_video_player)
        val tips = a.findViewById<ImageView>(R.id.iv_gif_tips)
        idleUntil("defaults") { button.glided() == R.drawable.ic_main_gif_default && tips.glided() == R.drawable.ic_main_gif_tips_null }
        tap(button)
        // Without the file, a tap on the button starts nothing.
        assertNull(started())
    }

    @Test
    fun playerLoopsShowsTextsPerTapAndCloses() {
        val timer = TestScheduler()
        // Every computation-scheduler timer now runs on this TestScheduler, so the text's hide
        // timer moves only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        dsp_id = 3
        val p = player()
        val view = p.findViewById<VideoView>(R.id.videoPlayer)
        assertEquals("file://" + video(3).path, shadowOf(view).videoURIString)
        // Registers media info so the shadow MediaPlayer can prepare this source. The view's
        // prepared listener is then called by hand with that player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(3).path), ShadowMediaPlayer.MediaInfo())
        val mp = MediaPlayer().apply { setDataSource(video(3).path); prepare() }
        shadowOf(view).onPreparedListener.onPrepared(mp)
        // The prepared listener must both start playback and turn looping on.
        assertTrue(mp.isPlaying && mp.isLooping)

        val mascot = p.findViewById<ImageView>(R.id.frame_imageview)
        val text = p.findViewById<ImageView>(R.id.iv_text)
        tap(mascot)
        // Lets the show animation finish, so the text ends at scaleX 1.
        idle(1000)
        assertEquals(R.drawable.ic_frame_3_text_1, text.res())
        assertEquals(1f, text.scaleX)
        timer.advanceTimeBy(3, TimeUnit.SECONDS)
        tap(mascot)
        idle(1000)
        assertEquals(R.drawable.ic_frame_3_text_2, text.res())
        // The text stays up 4 s after the second tap and is hidden (scaleX 0) by the 5th second.
        // With the earlier 3 s, that is 7 s and 8 s after the first tap.
        timer.advanceTimeBy(4, TimeUnit.SECONDS)
        idle(100)
        assertEquals(1f, text.scaleX)
        timer.advanceTimeBy(1, TimeUnit.SECONDS)
        idle(100)
        assertEquals(0f, text.scaleX)

        // Playback is started so the close button can be shown to stop it.
        view.start()
        tap(p.findViewById(R.id.btn_close))
        assertFalse(view.isPlaying)
        assertTrue(p.isFinishing)
    }

    @Test
    fun backAndIdleTimeoutStopThePlayerAndAPointWithoutAnimationIsRefused() {
        dsp_id = 3
        val p = player()
        val view = p.findViewById<VideoView>(R.id.videoPlayer)
        view.start()
        p.onBackPressed()
        assertFalse(view.isPlaying)
        assertTrue(p.isFinishing)

        val q = player()
        val view2 = q.findViewById<VideoView>(R.id.videoPlayer)
        view2.start()
        // 60 s of main-looper time passes the idle timeout, which stops playback and finishes the
        // player.
        idle(60_000)
        assertFalse(view2.isPlaying)
        assertTrue(q.isFinishing)

        // With point 1 the player finishes at once and shows the error toast.
        dsp_id = 1
        assertTrue(player().isFinishing)
        assertEquals("数据异常", toast())
    }
}
