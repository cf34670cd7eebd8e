/*
 * Event object pairing an exhibit name with an action string; the fields are public and are also
 * exposed through getters that return them unchanged.
 */
package smart.calvonex.com.mudule.aiui.event;

/**
 * 功能描述：AKS的事件Bean
 */
public class EventAksExhibit {
    public String exhibitName = "";
    public String action = "";

    public EventAksExhibit(String exhibitName,String action) {
        this.exhibitName = exhibitName;
        this.action = action;
    }

    public String getExhibitName() {
        return exhibitName;
    }

    public String getAction() {
        return action;
    }
}
