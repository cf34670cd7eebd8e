/*
 * Event object pairing an action string with a result string, both public fields.
 */
package smart.calvonex.com.mudule.aiui.event;

public class EventAIUIResult {
    public String result = "";
    public String action = "";

    public EventAIUIResult(String action,String result) {
        this.action = action;
        this.result = result;
    }
}
