/*
 * Runs AIUIActivity end to end with AIUIManager. ask() taps the listen image and writes the
 * question to the manager as text. It then waits for the reply rows in rv_voice and for
 * MuseumServer to record the question. One row is shown before any question, so the first question
 * leaves three rows and each later one adds two. Tests tap the answer's link or list item and
 * check where it leads, and whether the voice screen finishes. fresh() destroys the manager and
 * clears the records so each test starts with a new instance.
 */
package smart.hengda.com.mudule.aiui.ui

import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.bean.NavParas
import com.calvonex.hybwg.basic.bean.Toilets
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.fragment.ExhibitDetailFragment
import com.calvonex.hybwg.m.fragment.ExhibitionDetailFragment
import com.calvonex.hybwg.m.fragment.NavFragment
import museumserver.MuseumServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import smart.calvonex.com.mudule.aiui.Iflytek.AIUIManager
import smart.hengda.com.mudule.aiui.R

class VoiceAssistantTest : KioskTest() {

    @Before
    fun fresh() {
        AIUIManager.getInstance(RuntimeEnvironment.getApplication()).destroy()
        MuseumServer.voiceRecords.clear()
    }


    private fun voice() = Robolectric.buildActivity(AIUIActivity::class.java, Intent().putExtra(AIUIActivity.TYPE, 1)).setup().get()

    /**
     * Tests that check MainActivity's top fragment build it before the voice screen, so the
     * answer's tap has a main screen to act on.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The visitor taps the listen image and the words come in as text; waits for [rows] rows. */
    private fun ask(a: AIUIActivity, text: String, rows: Int): List<View> {
        a.findViewById<View>(R.id.iv_understand).performClick()
        idle()
        AIUIManager.getInstance(a).writeText(text)
        // Both waits are needed: the rows appear before the question has necessarily reached
        // MuseumServer's records.
        idleUntil("$rows rows") { rows(a).size == rows }
        idleUntil("voice record") { MuseumServer.voiceRecords.lastOrNull() == text }
        return rows(a)
    }

    private fun rows(a: AIUIActivity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_voice)
        // RecyclerView adds its children only during layout. It is measured and laid out at
        // 600×8000 so every row becomes a child that can be read.
        rv.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 600, 8000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(v: View): String = texts(v).joinToString("|")

    /**
     * Collects TextView texts depth-first, and non-text leaves contribute nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun tapLink(row: View) {
        // Exactly one ClickableSpan is expected. Calling its onClick directly acts like a tap on
        // the link.
        val tv = row.findViewById<TextView>(R.id.tv_services)
        (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java).single().onClick(tv)
        idle()
    }

    private fun visible(a: AIUIActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun serviceQuestionNavigatesInMain() {
        dsp_id = 1 // the kiosk the route starts from
        val main = main()
        val a = voice()
        val rows = ask(a, "服务台在哪里", 3)
        assertEquals("服务台在哪里", text(rows[1]))
        // The answer row for a service holds a single text whose link opens navigation.
        assertEquals("您好，已为您找到离您最近的服务台,点击导航", text(rows[2]))
        tapLink(rows[2])
        val nav = main.topFragment as NavFragment
        assertEquals("服务台", (nav.arguments!!.getSerializable("NavFragment:PARAS") as NavParas).type)
        assertTrue(a.isFinishing)
    }

    @Test
    fun toiletQuestionOpensToiletMap() {
        val a = voice()
        val row = ask(a, "厕所在哪里", 3)[2]
        assertEquals("您好，已为您找到厕所的相关信息,点击查看", text(row))
        tapLink(row)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SerToiletMapActivity::class.java.name, next.component!!.className)
        // The toilet link passes all four toilets to the map in the SERVICES_TOILET extra.
        assertEquals(4, (next.getSerializableExtra(SerToiletMapActivity.SERVICES_TOILET) as Toilets).list.size)
        assertTrue(a.isFinishing)
    }

    @Test
    fun exhibitQuestionOpensExhibitDetail() {
        val main = main()
        val a = voice()
        val row = ask(a, "曾侯乙编钟展品", 3)[2]
        // The quoted name drops the trailing 展品: "曾侯乙编钟展品" is quoted as "曾侯乙编钟", followed by the
        // matched item's title.
        assertEquals("以下是为您找到的\"曾侯乙编钟\"展品|曾侯乙编钟", text(row))
        row.findViewById<RecyclerView>(R.id.rv_exhibit).getChildAt(0).performClick()
        idle()
        assertEquals(1, (main.topFragment as ExhibitDetailFragment).arguments!!.getInt("ExhibitDetailFragment:ID"))
        assertTrue(a.isFinishing)
    }

    @Test
    @Config(qualifiers = "land")
    fun exhibitionQuestionOpensExhibitionDetailBesideVoiceInLandscape() {
        val main = main()
        val a = voice()
        val row = ask(a, "楚国漆器展在哪里", 3)[2]
        assertEquals("以下是为您找到的\"楚国漆器\"展览|楚国漆器展", text(row))
        row.findViewById<RecyclerView>(R.id.rv_exhibition).getChildAt(0).performClick()
        idle()
        assertEquals(2, (main.topFragment as ExhibitionDetailFragment).arguments!!.getInt("ExhibitionDetailFragment:ID"))
        // In landscape the detail opens beside the voice screen, so the voice screen stays open,
        // unlike the portrait cases.
        assertFalse(a.isFinishing)
    }

    @Test
    fun chatAnswersFromTheTableOrWithTheFallbackLine() {
        val a = voice()
        // A greeting found in the chat table is answered from it. "今天天气怎么样" has no entry and gets
        // the fallback line as row 4.
        assertEquals("你好，我是语音导览助手，可以问我展览、展品和服务设施在哪里。", text(ask(a, "你好", 3)[2]))
        val rows = ask(a, "今天天气怎么样", 5)
        assertEquals("今天天气怎么样", text(rows[3]))
        assertEquals("对不起，我还小，您说的话我没有听懂。", text(rows[4]))
    }

    @Test
    fun unknownThingGetsNotFoundRow() {
        val a = voice()
        // The unknown name is quoted without 展品: "恐龙化石展品" becomes "恐龙化石".
        assertEquals("未找到\"恐龙化石\"的相关内容", text(ask(a, "恐龙化石展品", 3)[2]))
    }

    @Test
    fun listenImageFollowsWakeAndSleepAndIdleTimeoutCloses() {
        val a = voice()
        val views = listOf(R.id.iv_listen, R.id.iv_understand, R.id.tv_voice, R.id.iv_tip)
        a.findViewById<View>(R.id.iv_understand).performClick()
        idle()
        // listening: the listen animation and its caption show, the bouncing tip goes
        assertEquals(listOf(true, false, true, false), views.map { visible(a, it) })
        // The manager's log confirms that recording started.
        assertTrue(ShadowLog.getLogsForTag("AIUIManager").any { it.msg == "开始录音:11" })
        // a touch half a minute later keeps the screen open; the agent still sleeps 60 s after waking
        idle(30_000)
        a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
        // At about 60.1 s the agent has gone back to sleep, while the touch at 30 s has kept the
        // screen open.
        idle(30_100)
        assertEquals(listOf(false, true, false, true), views.map { visible(a, it) })
        assertFalse(a.isFinishing)
        // Another 30 s of idling closes the screen, so the idle timeout counted from the touch is
        // longer than 30.1 s and at most 60.1 s.
        idle(30_000)
        assertTrue(a.isFinishing)
    }

    @Test
    fun backCloses() {
        val a = voice()
        a.findViewById<View>(R.id.bt_back).performClick()
        assertTrue(a.isFinishing)
    }
}
