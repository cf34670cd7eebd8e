/*
 * Configures the com.orhanobut.logger Logger once, in a static initializer, and offers wrappers
 * that print plain, JSON or XML messages with or without a per-call tag. The static block runs on
 * class load, before any of these static wrappers can log. Each wrapper returns silently when its
 * message or tag is null instead of passing it on to Logger.
 */
package smart.calvonex.com.mudule.aiui.logger;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：日志记录工厂类
 */
public class LoggerFactory {

    private static final String mGlobalTag = "PAD-APP";

    private static final boolean mIsDebug = true;

    private static FormatStrategy formatStrategy;

    static {
        // Hides thread info and prints zero stack-trace method lines, so each entry shows only the
        // message under the global tag.
        formatStrategy = PrettyFormatStrategy
                .newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(0)
                .tag(mGlobalTag)
                .build();

        // Added once per class load; isLoggable ignores priority and tag and returns the constant
        // flag, so every level prints.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy){
            @Override
            public boolean isLoggable(int priority, String tag) {
                return mIsDebug;
            }
        });
    }

    /**
     * 输出默认类型
     */
    public static void d(String tag, Object msg) {
        if (msg == null || tag == null)
            return;
        // Logger.t applies the given tag to this one log call only.
        Logger.t(tag).d(msg);
    }

    /**
     * 输出默认类型
     * @param message
     */
    public static void d(Object message) {
        if (message == null)
            return;
        Logger.d(message);
    }

    /**
     * 输出json 格式
     * @param tag
     * @param Json
     */
    public static void json(String tag, String Json){
        if (Json == null || tag == null)
            return;
        Logger.t(tag).json(Json);
    }

    /**
     * 输出json 格式
     * @param Json
     */
    public static void json(String Json){
        if (Json == null)
            return;
        Logger.json(Json);
    }

    /**
     * 输出Xml 格式
     * @param tag
     * @param xmlStr
     */
    public static void xml(String tag, String xmlStr){
        if (xmlStr == null || tag == null)
            return;
        Logger.t(tag).xml(xmlStr);
    }

    /**
     * 输出Xml 格式
     * @param xmlStr
     */
    public static void xml(String xmlStr){
        if (xmlStr == null)
            return;
        Logger.xml(xmlStr);
    }

    /**
     * 测试例子
     */
    public static void test(){
        // Sample calls covering a plain string, a map, a JSON literal, a list, and multi-line
        // XML-like text sent through d rather than xml.
        LoggerFactory.d("中华人民共和国合同法");
        LoggerFactory.d("testuser","testuser");
        Map<String, String> data = new HashMap<>();
        data.put("key", "value");
        data.put("key1", "value2");
        LoggerFactory.d("testuser",data);
        LoggerFactory.json("testuser","{ \"key\": 3, \"value\": something}");
        LoggerFactory.d("testuser",Arrays.asList("foo", "llll"));
        LoggerFactory.d("testuser","<introduction>打招呼</introduction>\n" +
                "    <location>示例市示例区示例路</location>\n" +
                "    <ans1>对不起，我还小，您说的话我没有听懂。</ans1>\n" +
                "    <ans2>这个问题你可把我难住了，换个问题呗。</ans2>");
    }

}
