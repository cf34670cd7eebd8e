/*
 * Event object carrying one question string, set at construction.
 */
package smart.calvonex.com.mudule.aiui.event;

/**
 * 功能描述：AIUI提问
 */
public class EventAIUIAsk {
    public String ask = "";

    public EventAIUIAsk(String ask) {
        this.ask = ask;
    }
}
