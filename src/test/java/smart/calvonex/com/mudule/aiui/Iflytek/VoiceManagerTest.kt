/*
 * Feeds AIUIEvent objects straight into AIUIManager's listener and checks what it posts on the
 * default EventBus. Recognized speech arrives as EventAIUIAsk and understood intents as
 * EventAIUIResult. Some error codes also produce a retry toast. start() destroys any earlier
 * manager so getInstance builds a fresh one, then registers Heard, which collects every posted
 * event as text in arrival order.
 */
package smart.calvonex.com.mudule.aiui.Iflytek

import android.os.Bundle
import com.calvonex.hybwg.KioskTest
import com.iflytek.aiui.AIUIEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import smart.calvonex.com.mudule.aiui.event.EventAIUIAsk
import smart.calvonex.com.mudule.aiui.event.EventAIUIResult

class VoiceManagerTest : KioskTest() {

    /**
     * Each ask is stored as "ask:" plus the text, and each result as "action:result", so one list
     * of strings shows both kinds in order.
     */
    class Heard {
        val got = mutableListOf<String>()
        @Subscribe fun ask(e: EventAIUIAsk) { got += "ask:" + e.ask }
        @Subscribe fun result(e: EventAIUIResult) { got += e.action + ":" + e.result }
    }

    private lateinit var manager: AIUIManager
    private val heard = Heard()

    @Before
    fun start() {
        AIUIManager.getInstance(RuntimeEnvironment.getApplication()).destroy()
        manager = AIUIManager.getInstance(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(heard)
    }

    /** A result event as the agent sends it: sub and cnt_id in info, the content's bytes in data. */
    private fun result(sub: String, content: String, info: String = """{"data":[{"params":{"sub":"$sub"},"content":[{"cnt_id":"0"}]}]}""") {
        // Event type 1 carries info JSON naming cnt_id "0", and the Bundle holds the content bytes
        // under that same key "0", so the manager can find the content through the info.
        manager.mAIUIListener.onEvent(AIUIEvent(1, 0, 0, info, Bundle().apply { putByteArray("0", content.toByteArray()) }))
    }

    @Test
    fun resultsAreParsedIntoQuestionsAndActions() {
        // The iat words are joined across every ws and cw entry: 你 + 们 + 好 gives "ask:你们好".
        result("iat", """{"text":{"ls":true,"ws":[{"cw":[{"w":"你"},{"w":"们"}]},{"cw":[{"w":"好"}]}]}}""")
        // a search intent without a slot is chat, answered with its answer text
        result("nlp", """{"intent":{"rc":0,"semantic":[{"intent":"Service","slots":[]}],"answer":{"text":"请到一层服务台"}}}""")
        result("nlp", """{"intent":{"rc":0,"semantic":[{"intent":"Exhibit","slots":[{"name":"exhibit","value":"青花梅瓶"}]}]}}""")
        assertEquals(listOf("ask:你们好", "Chat:请到一层服务台", "Exhibit:青花梅瓶"), heard.got)
        heard.got.clear()
        // dropped: an empty intent, a result without data, another sub, and nlp while results are not wanted
        result("nlp", """{"intent":{}}""")
        // An info of "{}" has no data array, so there is no content id to look up and nothing is
        // posted.
        result("nlp", "{}", "{}")
        result("tpp", """{"intent":{"rc":4}}""")
        manager.setNeadResult(false)
        result("nlp", """{"intent":{"rc":4}}""")
        assertEquals(listOf<String>(), heard.got)
    }

    @Test
    fun onlyNetworkErrorsAskToRetry() {
        // Event type 2 with code 20006 shows no toast.
        manager.mAIUIListener.onEvent(AIUIEvent(2, 20006, 0, "录音失败", null))
        assertNull(ShadowToast.getTextOfLatestToast())
        // The toast is reset before each code so every assertion sees only the toast from its own
        // event.
        for (code in listOf(10120, 10109, 10114, 10202, 10204)) {
            ShadowToast.reset()
            manager.mAIUIListener.onEvent(AIUIEvent(2, code, 0, "error $code", null))
            assertEquals("网络有点问题,请重试", ShadowToast.getTextOfLatestToast())
        }
    }
}
