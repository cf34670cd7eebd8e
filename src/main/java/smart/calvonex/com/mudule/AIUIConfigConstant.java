/*
 * String constants: four AIUI action names, plus the wake and sleep labels that AIUIManager posts
 * in EventAiuiState.
 */
package smart.calvonex.com.mudule;

public class  AIUIConfigConstant {

    public  static  final  String AIUI_ACTION_CHAT = "Chat";
    public static final String AIUI_ACTION_EXHIBIT = "Exhibit";
    public static final  String AIUI_ACTION_EXHIBITION = "Exhibition";
    public static  final  String AIUI_ACTION_SERVICE = "Service";

    public  static  final  String AIUI_STATE_WAKE = "唤醒";
    public  static  final  String AIUI_STATE_SLEEP = "休眠";


}
