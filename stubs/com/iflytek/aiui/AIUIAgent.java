// Stand-in for iFlytek AIUI's AIUIAgent and its cloud: answers each command with the events a real agent sends, on the main thread; no microphone, so recording hears nothing.
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AIUIAgent {

    private static final String TAG = "AIUIAgent";

    // commands
    private static final int CMD_WRITE = 2;
    private static final int CMD_START = 5;
    private static final int CMD_STOP = 6;
    private static final int CMD_WAKEUP = 7;
    private static final int CMD_RESET_WAKEUP = 8;
    private static final int CMD_SET_PARAMS = 10;
    private static final int CMD_START_RECORD = 22;
    private static final int CMD_STOP_RECORD = 23;
    private static final int CMD_TTS = 27;

    // events
    private static final int EVENT_RESULT = 1;
    private static final int EVENT_STATE = 3;
    private static final int EVENT_WAKEUP = 4;
    private static final int EVENT_SLEEP = 5;
    private static final int EVENT_START_RECORD = 11;
    private static final int EVENT_STOP_RECORD = 12;
    private static final int EVENT_TTS = 15;

    // states
    private static final int STATE_IDLE = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_WORKING = 3;

    // TTS commands (arg1) and TTS events (arg1)
    private static final int TTS_START = 1;
    private static final int TTS_PAUSE = 2;
    private static final int TTS_CANCEL = 4;
    private static final int TTS_SPEAK_BEGIN = 1;
    private static final int TTS_SPEAK_PAUSED = 2;
    private static final int TTS_SPEAK_COMPLETED = 5;

    // sleep reasons (arg1 of the sleep event)
    private static final int SLEEP_TIMEOUT = 0;
    private static final int SLEEP_RESET = 1;

    private static final int DEFAULT_INTERACT_TIMEOUT = 60000;
    private static final int MS_PER_SPOKEN_CHAR = 200;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9]+|.", Pattern.DOTALL);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AIUIListener mListener;
    private JSONObject mParams;
    private int mState = STATE_IDLE;
    private boolean mRecording;
    private boolean mSpeaking;
    private int mSession;

    private final Runnable mSleepTask = () -> sleep(SLEEP_TIMEOUT);
    private final Runnable mSpeakDone = () -> {
        mSpeaking = false;
        emit(EVENT_TTS, TTS_SPEAK_COMPLETED, 0, "", null);
    };

    private AIUIAgent(String params, AIUIListener listener) {
        mListener = listener;
        try {
            mParams = new JSONObject(params);
        } catch (JSONException e) {
            Log.w(TAG, "unreadable params, defaults apply: " + e.getMessage());
            mParams = new JSONObject();
        }
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent(params, listener);
    }

    public void sendMessage(AIUIMessage msg) {
        switch (msg.msgType) {
            case CMD_START:
                if (mState == STATE_IDLE) {
                    setState(STATE_READY);
                }
                break;
            case CMD_STOP:
                stopRecord();
                mHandler.removeCallbacks(mSleepTask);
                setState(STATE_IDLE);
                break;
            case CMD_WAKEUP:
                if (mState != STATE_IDLE) {
                    setState(STATE_WORKING);
                    emit(EVENT_WAKEUP, 0, 0, "", null);
                    keepAwake();
                }
                break;
            case CMD_RESET_WAKEUP:
                sleep(SLEEP_RESET);
                break;
            case CMD_SET_PARAMS:
                setParams(msg.params);
                break;
            case CMD_START_RECORD:
                if (mState != STATE_IDLE && !mRecording) {
                    mRecording = true;
                    emit(EVENT_START_RECORD, 0, 0, "", null);
                }
                break;
            case CMD_STOP_RECORD:
                stopRecord();
                break;
            case CMD_WRITE:
                write(msg);
                break;
            case CMD_TTS:
                tts(msg);
                break;
            // Other SDK commands, such as sync or grammar building, are only logged here and
            // produce no event.
            default:
                Log.w(TAG, "unhandled command " + msg.msgType);
        }
    }

    public void destroy() {
        // This also drops events that were posted but not yet delivered, and no state event
        // reports the return to idle.
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_IDLE;
        mRecording = false;
        mSpeaking = false;
    }

    private void emit(int type, int arg1, int arg2, String info, Bundle data) {
        AIUIEvent event = new AIUIEvent(type, arg1, arg2, info, data);
        // Every event is posted to the main looper, even when emitted from it, so listeners get it
        // after sendMessage returns, in the order emitted.
        mHandler.post(() -> mListener.onEvent(event));
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            emit(EVENT_STATE, state, 0, "", null);
        }
    }

    private void sleep(int reason) {
        if (mState == STATE_WORKING) {
            mHandler.removeCallbacks(mSleepTask);
            setState(STATE_READY);
            emit(EVENT_SLEEP, reason, 0, "", null);
        }
    }

    // Each interaction restarts the countdown to sleep (interact.interact_timeout; -1 never sleeps).
    private void keepAwake() {
        mHandler.removeCallbacks(mSleepTask);
        JSONObject interact = mParams.optJSONObject("interact");
        int timeout = interact == null ? DEFAULT_INTERACT_TIMEOUT
                : interact.optInt("interact_timeout", DEFAULT_INTERACT_TIMEOUT);
        if (timeout >= 0) {
            mHandler.postDelayed(mSleepTask, timeout);
        }
    }

    private void stopRecord() {
        if (mRecording) {
            mRecording = false;
            emit(EVENT_STOP_RECORD, 0, 0, "", null);
        }
    }

    // Merges a JSON parameter string into the parameters, one section at a time.
    private void setParams(String params) {
        try {
            JSONObject update = new JSONObject(params);
            for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject section = mParams.optJSONObject(key);
                JSONObject value = update.optJSONObject(key);
                if (section != null && value != null) {
                    for (Iterator<String> names = value.keys(); names.hasNext(); ) {
                        String name = names.next();
                        section.put(name, value.get(name));
                    }
                } else {
                    mParams.put(key, update.get(key));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "unreadable params ignored: " + params);
        }
    }

    // Only text is understood here, and only while the agent is awake.
    private void write(AIUIMessage msg) {
        if (msg.params == null || !msg.params.contains("data_type=text") || msg.data == null) {
            Log.w(TAG, "only data_type=text can be written: " + msg.params);
            return;
        }
        if (mState != STATE_WORKING) {
            Log.w(TAG, "write dropped: agent is not awake");
            return;
        }
        keepAwake();
        String text = new String(msg.data, StandardCharsets.UTF_8);
        // Session ids here are sid1, sid2 and so on, counted per agent.
        String sid = "sid" + (++mSession);
        try {
            JSONArray ws = new JSONArray();
            // A run of ASCII letters or digits counts as one word, and any other character, a
            // space included, is a word of its own.
            Matcher m = WORD.matcher(text);
            while (m.find()) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", m.group()).put("sc", 0))));
            }
            emitResult("iat", new JSONObject().put("text", new JSONObject().put("sn", 1).put("ls", true).put("ws", ws)));
            emitResult("nlp", new JSONObject().put("intent", SemanticRules.understand(text, sid)));
        } catch (JSONException e) {
            Log.e(TAG, "result not built", e);
        }
    }

    private void emitResult(String sub, JSONObject content) throws JSONException {
        String cntId = "0";
        String info = new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("params", new JSONObject().put("sub", sub))
                .put("content", new JSONArray().put(new JSONObject()
                        .put("dte", "utf8").put("dtf", "json").put("cnt_id", cntId))))).toString();
        Bundle data = new Bundle();
        data.putByteArray(cntId, content.toString().getBytes(StandardCharsets.UTF_8));
        emit(EVENT_RESULT, 0, 0, info, data);
    }

    // No speaker here: speaking takes a time in proportion to the text.
    private void tts(AIUIMessage msg) {
        if (msg.arg1 == TTS_START && msg.data != null) {
            // A new start while speaking drops the pending completion, so the earlier text never
            // reports completed.
            mHandler.removeCallbacks(mSpeakDone);
            mSpeaking = true;
            emit(EVENT_TTS, TTS_SPEAK_BEGIN, 0, "", null);
            String text = new String(msg.data, StandardCharsets.UTF_8);
            // For example, a 10-character text reports completion after 2,000 ms.
            mHandler.postDelayed(mSpeakDone, (long) text.length() * MS_PER_SPOKEN_CHAR);
        } else if (mSpeaking && msg.arg1 == TTS_PAUSE) {
            mHandler.removeCallbacks(mSpeakDone);
            emit(EVENT_TTS, TTS_SPEAK_PAUSED, 0, "", null);
        } else if (mSpeaking && msg.arg1 == TTS_CANCEL) {
            mHandler.removeCallbacks(mSpeakDone);
            // Cancel reports the same completed event as a natural end.
            mSpeakDone.run();
        }
    }
}
