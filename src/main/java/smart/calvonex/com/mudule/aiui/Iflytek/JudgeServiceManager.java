/*
 * Decides what a speech-understanding result asks for and posts it on the default EventBus as an
 * EventAIUIResult for screens to pick up. One shared instance parses the result with Gson. If rc
 * is zero and the first semantic names one of the three search intents and has a slot, that intent
 * and the slot's value are posted. Every other result is posted as chat with its answer text.
 * destroy drops the shared instance, so the next getInstance builds a fresh one.
 */
package smart.calvonex.com.mudule.aiui.Iflytek;

import android.content.Context;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import smart.calvonex.com.mudule.AIUIConfigConstant;
import smart.calvonex.com.mudule.aiui.bean.Semantic;
import smart.calvonex.com.mudule.aiui.bean.Slot;
import smart.calvonex.com.mudule.aiui.bean.iflytekBean;
import smart.calvonex.com.mudule.aiui.event.EventAIUIResult;

/**
 * 说明:根据AIUI语义结果判断要执行的动作，以EventAIUIResult通知界面
 */
public class JudgeServiceManager {

    // 没有回答时的默认回复
    private static final String DEFAULT_ANSWER = "对不起，我还小，您说的话我没有听懂。";
    private static volatile JudgeServiceManager judgeServiceManager;
    private final Gson mGson = new Gson();

    private JudgeServiceManager() {
    }

    /**
     * The context goes unused. Synchronizing on the class keeps two first callers from building
     * two instances.
     */
    public static synchronized JudgeServiceManager getInstance(Context context) {
        if (judgeServiceManager == null) {
            judgeServiceManager = new JudgeServiceManager();
        }
        return judgeServiceManager;
    }

    /**
     * Exhibit, Exhibition and Service intents search with their first slot's value; anything else
     * is chat, answered with the answer text or the default line.
     *
     * @param intentJson 语义结果中的intent
     */
    public void executeAction(String intentJson) throws JSONException {
        iflytekBean bean = mGson.fromJson(intentJson, iflytekBean.class);
        List<Semantic> semantics = bean.getSemantic();
        if (bean.getRc() == 0 && semantics != null && !semantics.isEmpty()) {
            String intent = semantics.get(0).getIntent();
            List<Slot> slots = semantics.get(0).getSlots();
            if ((AIUIConfigConstant.AIUI_ACTION_EXHIBIT.equals(intent)
                    || AIUIConfigConstant.AIUI_ACTION_EXHIBITION.equals(intent)
                    || AIUIConfigConstant.AIUI_ACTION_SERVICE.equals(intent))
                    && slots != null && !slots.isEmpty()) {
                EventBus.getDefault().post(new EventAIUIResult(intent, slots.get(0).getValue()));
                return;
            }
        }
        // Reached for a nonzero rc, an empty semantic list, another intent or no slot. The raw
        // JSON is read again here, so a missing answer object gives an empty text, which becomes
        // DEFAULT_ANSWER.
        JSONObject answer = new JSONObject(intentJson).optJSONObject("answer");
        String text = answer == null ? "" : answer.optString("text");
        EventBus.getDefault().post(new EventAIUIResult(AIUIConfigConstant.AIUI_ACTION_CHAT,
                text.isEmpty() ? DEFAULT_ANSWER : text));
    }

    /**
     * 释放实例
     */
    public void destroy() {
        judgeServiceManager = null;
    }
}
