/*
 * Event object holding a state string and telling whether it is the wake state.
 */
package smart.calvonex.com.mudule.aiui.event;

/**
 * 功能描述：AIUIState 的事件Bean
 */
public class EventAiuiState {
    public String state = "";

    public EventAiuiState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public boolean isAiuiWake(){
        // Exact string match; a null state throws NullPointerException here.
        if(state.equals("唤醒")){
            return true;
        }else
            return false;
    }
}
