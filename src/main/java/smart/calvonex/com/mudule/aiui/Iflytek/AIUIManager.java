/*
 * Wraps a single AIUIAgent, created when the singleton is built, using the config read from the
 * assets. Public methods send it messages for recording, text input, sleep, wakeup mode and TTS.
 * sendMessage first sends a wakeup message whenever the cached state is not 3. mAIUIListener
 * handles the SDK callbacks. It keeps mCurrentState up to date, posts wake/sleep state and
 * recognized text over EventBus, and pauses recording while TTS speaks. It also hands nlp intents
 * to JudgeServiceManager. destroy releases the agent and clears the singleton, so the next
 * getInstance builds a new one.
 */
package smart.calvonex.com.mudule.aiui.Iflytek;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smart.calvonex.com.mudule.AIUIConfigConstant;
import smart.calvonex.com.mudule.aiui.event.EventAIUIAsk;
import smart.calvonex.com.mudule.aiui.event.EventAiuiState;
import smart.calvonex.com.mudule.aiui.logger.DebugFactory;

/**
 * 说明:讯飞AIUI语音服务管理
 */
public class AIUIManager {

    private static String TAG = "AIUIManager";
    private Context mContext;
    private static volatile AIUIManager aiuiManager;
    /**
     * Null after destroy. checkAIUIAgent can recreate it.
     */
    private AIUIAgent mAgent;
    // AIUI状态 1:闲置 2:就绪 3:工作中
    private int mCurrentState = 1;
    /**
     * When true, sendMessage prepends a wakeup message. setWakeUP(false) also turns wakeup mode
     * off in the agent.
     */
    private boolean isWakeUP = true;
    /**
     * Gates only nlp intent dispatch; iat text is still posted.
     */
    private boolean isNeadResult = true;

    AIUIListener mAIUIListener = new AIUIListener() {

        @Override
        public void onEvent(AIUIEvent event) {

            switch (event.eventType) {
                case 1://sdk结果事件
                {
                    Log.d(TAG, "进入结果事件");
                    processResult(event);
                }
                break;

                case 2://sdk错误事件
                {
                    Log.d(TAG, "进入错误事件");
                    Map<String, String> map = new HashMap<>();
                    map.put("errorInfo", event.info);
                    // Only these error codes show the network toast; any other error is only
                    // logged on entry.
                    if (event.arg1 == 10120 || event.arg1 == 10109 || event.arg1 == 10114
                            || event.arg1 == 10202 || event.arg1 == 10204) {
                        Log.d(TAG, "网络有点问题");
                        Toast.makeText(mContext,"网络有点问题,请重试",Toast.LENGTH_LONG).show();
                    }
                }
                break;

                case 6://vad事件
                {
                    if (0 == event.arg1) {
                        Log.d(TAG, "找到vad_bos");
                    } else if (2 == event.arg1) {
                        Log.d(TAG, "找到vad_eos");
                    } else {
                        Log.d(TAG, "" + event.arg2);
                    }
                }
                break;
                case 3://状态事件
                {
                    // The only place mCurrentState changes. Until the SDK reports a state it stays
                    // 1, so sendMessage keeps prepending wakeups.
                    mCurrentState = event.arg1;
                }
                break;

                case 4://唤醒事件
                    Log.d(TAG, "进入唤醒事件");
                    EventBus.getDefault().post(new EventAiuiState(AIUIConfigConstant.AIUI_STATE_WAKE));
                    break;
                case 5://休眠事件
                    Log.d(TAG, "进入休眠事件");
                    EventBus.getDefault().post(new EventAiuiState(AIUIConfigConstant.AIUI_STATE_SLEEP));
                    break;

                case 11://开始录音
                    Log.d(TAG, "开始录音:" + event.eventType);
                    break;
                case 12://停止录音
                    Log.d(TAG, "结束录音:" + event.eventType);
                    break;
                case 13://连接服务器
                    Log.d(TAG, "已连接服务器");
                    break;
                case 14://断开连接服务器
                    Log.d(TAG, "与服务器断连");
                    break;
                case 15://TTS事件，播报期间暂停录音
                    // Any other arg1 is ignored. startRecordAudio goes through sendMessage, so
                    // resuming can also send a wakeup first.
                    switch (event.arg1) {
                        case 1:
                            Log.d(TAG, "说话开始");
                            stopRecordAudio();
                            break;
                        case 5:
                            Log.d(TAG, "说话结束");
                            startRecordAudio();
                            break;
                    }
                    break;


                default:
                    break;
            }
        }
    };

    private static final String NEW_LINE = "\n";


    /**
     * 听写结果字段名
     */
    private static final String TEXT = "text";
    private static final String WS = "ws";
    private static final String CW = "cw";
    private static final String LS = "ls";


    private List<String> mInterResultStack = new ArrayList<>();
    private String[] mIATPGSStack = new String[256];


    /**
     * 是否需要处理语义结果
     *
     * @param needResult
     */
    public void setNeadResult(boolean needResult) {
        this.isNeadResult = needResult;
    }

    /**
     * The agent is created during the first getInstance call, through init.
     */
    private AIUIManager(Context context) {
        mContext = context;
        init();

    }

    /**
     * @param context 上下文
     * @return AIUIManager实例
     */
    public static synchronized AIUIManager getInstance(Context context) {
        // The context from the first call is kept. Later contexts are ignored until destroy clears
        // the instance.
        if (aiuiManager == null) {
            synchronized (AIUIManager.class) {
                if (aiuiManager == null) {

                    aiuiManager = new AIUIManager(context);
                }
            }
        }
        return aiuiManager;
    }

    /**
     * 初始化AIUIAgent
     */
    private void init() {
        // If the config asset cannot be read, an empty parameter string is passed to createAgent.
        mAgent = AIUIAgent.createAgent(mContext, getAIUIParams(), mAIUIListener);
        mAgent.sendMessage(new AIUIMessage(5, 0, 0, null, null));
    }

    /**
     * 验证AIUI是否初始化成功
     *
     * @return 成功标志
     */
    public boolean checkAIUIAgent() {
        // Recreates the agent after destroy or a failed creation. Unlike init, it sends no
        // follow-up message.
        if (null == mAgent) {
            Log.i(TAG, "创建 AIUI Agent");
            mAgent = AIUIAgent.createAgent(mContext, getAIUIParams(), mAIUIListener);
        }
        return null != mAgent;
    }


    /**
     * 开启语音交互
     */
    public void startVoiceNlp() {

        Log.i(TAG, "开始录音");
        // Together with sendMessage, this makes one type-7 message precede recording whenever the
        // state is not 3. That happens here when isWakeUP is false, and inside sendMessage when it
        // is true.
        if (3 != mCurrentState && !isWakeUP) {
            AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
            mAgent.sendMessage(wakeupMsg);
        }
        // 打开AIUI内部录音机，开始录音
        startRecordAudio();

    }

    /**
     * 讯飞语音听写参数
     */
    private void initIflytek() {

        StringBuffer param = new StringBuffer();
        param.append("appid=" + "YOUR_APP_ID");
        param.append(",");
    }

    /**
     * 进入休眠
     */
    public void sleep() {
        // Sends nothing unless the cached state is 3 and isWakeUP is true.
        if (3 == mCurrentState && isWakeUP) {
            AIUIMessage wakeupMsg = new AIUIMessage(8, 0, 0, "", null);
            mAgent.sendMessage(wakeupMsg);

        }
    }

    /**
     * 销毁AIUI语音服务
     */
    public void destroy() {
        if (mAgent != null) {
            // 销毁当前AIUIAgent
            AIUIMessage msg = new AIUIMessage(6, 0, 0, null, null);
            // The message is sent before destroy; once mAgent is nulled, sendMessage drops
            // everything.
            mAgent.sendMessage(msg);
            mAgent.destroy();
            mAgent = null;
        }

        JudgeServiceManager.getInstance(mContext).destroy();


        // Clearing the singleton makes the next getInstance build a new manager, agent and config.
        aiuiManager = null;

    }


    /**
     * 获取配置参数
     */
    private String getAIUIParams() {
        String params = "";

        AssetManager am = mContext.getResources().getAssets();
        try {
            InputStream is = am.open("cfg/aiui_phone.cfg");
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            is.close();
            // The bytes are decoded with the platform default charset. An IOException is printed
            // and an empty string is returned.
            params = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 开始录音
     */
    public void startRecordAudio() {
        // The parameter string tells the agent it is receiving audio sampled at 16000 Hz.
        AIUIMessage writeMsg = new AIUIMessage(22, 0, 0, "data_type=audio,sample_rate=16000", null);
        sendMessage(writeMsg);

    }

    /**
     * 停止录音
     */
    public void stopRecordAudio() {
        // 停止录音
        AIUIMessage writeMsg = new AIUIMessage(23, 0, 0, "data_type=audio,sample_rate=16000", null);
        sendMessage(writeMsg);
    }

    /**
     * AIUIAgent消息处理
     *
     * @param message
     */
    private void sendMessage(AIUIMessage message) {

        // With no agent, the message is silently dropped.
        if (null != mAgent) {
            if (mCurrentState != 3 && isWakeUP) {// 先发送唤醒消息，改变AIUI内部状态，只有唤醒状态才能接收语音输入
                AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
                mAgent.sendMessage(wakeupMsg);
            }
            mAgent.sendMessage(message);

        }
    }


    /**
     * 处理Aiui结果
     *
     * @param event
     */
    private void processResult(AIUIEvent event) {
        try {

            // Expects info shaped as data[0] holding params.sub and content[0].cnt_id. The payload
            // is UTF-8 JSON stored in event.data under the cnt_id key. Any missing piece throws,
            // and the catch below prints it.
            JSONObject bizParamJson = new JSONObject(event.info);
            JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
            JSONObject params = data.getJSONObject("params");
            JSONObject content = data.getJSONArray("content").getJSONObject(0);

            if (content.has("cnt_id")) {

                String cnt_id = content.getString("cnt_id");
                JSONObject cntJson = new JSONObject(new String(event.data.getByteArray(cnt_id), "utf-8"));
                String sub = params.optString("sub");
                // "nlp" routes the intent to JudgeServiceManager, "iat" routes the text to the
                // display event, and any other sub is ignored.
                if ("nlp".equals(sub)) {
                    // 解析得到语义结果
                    if (isNeadResult) {//需要处理结果时才读取intent
                        JSONObject intentJson = cntJson.optJSONObject("intent");
                        // A missing or empty intent object stops processing without dispatching.
                        if (intentJson == null || intentJson.length() == 0) {
                            return;
                        }
                        Log.d(TAG, "" + event.arg2);
                        DebugFactory.json(intentJson.toString());
                        JudgeServiceManager.getInstance(mContext).executeAction(intentJson.toString());
                    }
                } else if ("iat".equals(sub)) {

                    updateVoiceMessageFromIAT(cntJson);

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 向AIUI写入文本
     *
     * @param text
     */
    public void writeText(String text) {
        // Uses the platform default charset. Like the other senders, it goes through sendMessage,
        // so a wakeup may be sent first.
        byte[] bytes = text.getBytes();

        AIUIMessage writeMsg = new AIUIMessage(2, 0, 0,
                "data_type=text", bytes);
        this.sendMessage(writeMsg);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 拼接听写结果并通知显示
     *
     * @param json 听写结果
     * @throws JSONException
     */
    private void updateVoiceMessageFromIAT(JSONObject json) throws JSONException {
        // Concatenates every text.ws[].cw[].w in order. For ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] the
        // posted text is "你好". A missing text, ws or cw throws and is caught in processResult.
        JSONObject textObj = json.optJSONObject(TEXT);
        StringBuilder resultBuilder = new StringBuilder();

        JSONArray wsArray = textObj.optJSONArray(WS);
        textObj.optBoolean(LS);

        for (int i = 0; i < wsArray.length(); i++) {
            JSONObject wsItem = wsArray.optJSONObject(i);
            JSONArray cwArray = wsItem.optJSONArray(CW);
            for (int j = 0; j < cwArray.length(); j++) {
                JSONObject cwItem = cwArray.optJSONObject(j);
                Object word = cwItem.opt(W);
                resultBuilder.append(word);
            }
        }
        //将用户问题通知显示
        EventBus.getDefault().post(new EventAIUIAsk(resultBuilder.toString()));

    }


    private final static String W = "w";


    /**
     * 按行拼接列表
     */
    private String join(List<String> stack) {
        // Each entry is followed by a newline, including the last: ["a","b"] gives "a\nb\n".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stack.size(); i++) {
            builder.append(stack.get(i));
            builder.append(NEW_LINE);
        }

        return builder.toString();
    }

    /**
     * 是否设置为唤醒或者休眠
     *
     * @param wakeUP
     */
    public void setWakeUP(boolean wakeUP) {
        isWakeUP = wakeUP;
        // Only turning wakeup off sends a config message; setting true just flips the flag.
        if (!isWakeUP) {
            AIUIMessage sleepMessage = new AIUIMessage(10, 0, 0, "{\"speech\":{\"wakeup_mode\":\"off\"}}", null);
            if (null != mAgent) {
                mAgent.sendMessage(sleepMessage);
            }
        }
    }


    /**
     * 启动TTS播报
     *
     * @param text
     */
    public void startTTS(String text) {

        // arg1 picks the TTS operation: 1 here, 2 in pauseTTS, 4 in stopTTS. The text is sent as
        // default-charset bytes.
        AIUIMessage msg = new AIUIMessage(27, 1, 0, "", text.getBytes());
        sendMessage(msg);

    }

    /**
     * 暂停TTS播报
     */
    public void pauseTTS() {
        AIUIMessage msg = new AIUIMessage(27, 2, 0, null, null);
        sendMessage(msg);
    }

    /**
     * 停止TTS播报
     */

    public void stopTTS() {

        AIUIMessage msg = new AIUIMessage(27, 4, 0, "", null);
        sendMessage(msg);

    }


}
