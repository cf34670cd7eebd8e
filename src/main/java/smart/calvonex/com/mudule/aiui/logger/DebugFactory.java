/*
 * Routes toast messages and debug logs through one static switch: when IS_DEBUG is false, every
 * method returns without showing or logging anything. Output goes to LoggerFactory under the fixed
 * APP_TAG, so all entries from here share one tag.
 */
package smart.calvonex.com.mudule.aiui.logger;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能描述：Debug 模式工厂，所有参与跟踪信息的模式都在此打印，如果为false则全部不打印
 */
public class DebugFactory {

    /**
     * Public and non-final, so any caller can turn all output from this class on or off at run
     * time.
     */
    public static boolean IS_DEBUG = true; //Debug模式，为true则全部日志打印输出，为false则全部不打印
    public static String APP_TAG = "AIUIManager";

    /**
     * 显示Toast Long
     * @param context
     * @param text
     */
    public static void showToasLong(Context context, String text){
        if(IS_DEBUG){
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            LoggerFactory.d(APP_TAG,text);
        }
    }

    /**
     * LoggerFactory d 打印输出
     * @param text
     */
    public static void logD(String text){
        if(IS_DEBUG){
            LoggerFactory.d(APP_TAG,text);
        }
    }

    /**
     * JSON 打印输出
     * @param jsonStr
     */
    public static void json(String jsonStr){
        if(IS_DEBUG){
            LoggerFactory.json(APP_TAG, jsonStr);
        }
    }

}
