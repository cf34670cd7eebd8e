// Stand-in for iFlytek AIUI's AIUIListener: receives the agent's events.
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
