/*
 * Turns URI query parameters into typed Bundle extras. parseParams reads the parameter names, then
 * takes each name's value from Uri. setBundleValue converts each string value to the type given by
 * an integer map of Type ordinals. parseInt gives a lenient integer parse with a fallback.
 */
package com.luojilab.component.componentlib.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.luojilab.router.facade.enums.Type;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UriUtils {
    
    /**
     * @param uri 原始uri
     * @return 返回可用参数集合
     */
    public static HashMap<String, String> parseParams(Uri uri) {
        // A null uri yields an empty map, not null.
        if (uri == null) {
            return new HashMap<>();
        }
        HashMap<String, String> keys = new HashMap<>();
        for (String key : getQueryParameterNames(uri)) {
            // Uri.getQueryParameter returns the decoded first value, so a name that repeats keeps
            // only its first value.
            keys.put(key, uri.getQueryParameter(key));
        }
        return keys;
    }
    
    /**
     * @param uri uri
     * @return 获取所有参数名集合
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        // The encoded query is split, so an encoded '&' or '=' inside a name or value cannot break
        // a pair; each name is decoded afterwards.
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }
        
        Set<String> names = new LinkedHashSet<>();
        int start = 0;
        do {
            // Walks the query one '&'-delimited pair at a time. For "a=1&b&c=3": the pair at 0..3
            // gives name "a"; the pair at 4..5 has its '=' at 7, beyond the pair, so it gives "b";
            // the last pair runs to length 9 and gives "c". Names are {a, b, c}.
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;
            
            int separator = query.indexOf('=', start);
            // An '=' found only in a later pair, or none at all, means the whole segment is the
            // name.
            if (separator > end || separator == -1) {
                separator = end;
            }
            String name = query.substring(start, separator);
            try {
                // URLDecoder also turns '+' into a space. A name that fails to decode is printed
                // and left out.
                names.add(URLDecoder.decode(name, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            start = end + 1;
        } while (start < query.length());
        
        // LinkedHashSet keeps first-seen order and drops duplicate names; the wrapper stops
        // callers from changing the set.
        return Collections.unmodifiableSet(names);
    }
    
    /**
     * @param value 原始字符串
     * @return 若能解析则返回解析结果，否则默认返回0
     */
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }
    
    public static int parseInt(String value, int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        
        // The fraction is cut off, not rounded: "12.7" becomes 12 and "-3.9" becomes -3. A leading
        // dot (".5") has index 0, so it is kept and the parse falls back to def.
        int dotIndex = value.indexOf(".");
        if (dotIndex > 0) {
            value = value.substring(0, dotIndex);
        }
        
        try {
            // Non-numeric text or a value outside int range returns def.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return def;
        }
    }
    
    
    /**
     * @param bundle      容器
     * @param params      解析好基础类型的参数
     * @param paramsTypes 真实参数类型
     */
    public static void setBundleValue(Bundle bundle, Map<String, String> params,
                                      Map<String, Integer> paramsTypes) {
        
        // Nothing is written when either map is null or empty.
        if (paramsTypes == null || params == null || paramsTypes.isEmpty() || params.isEmpty()) {
            return;
        }
        
        // Iteration is driven by paramsTypes. A typed key missing from params passes a null value,
        // which the overload below skips.
        for (Map.Entry<String, Integer> entry : paramsTypes.entrySet()) {
            String key = entry.getKey();
            setBundleValue(bundle, entry.getValue(), key, params.get(key));
            
        }
    }
    
    
    /**
     * @param bundle 容器
     * @param type   当前字段类型
     * @param key    参数名
     * @param value  当前字段值
     */
    public static void setBundleValue(Bundle bundle, Integer type, String key, String value) {
        // An empty key or value writes nothing, so that extra is simply absent.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        
        try {
            // type is compared to Type ordinals, so the map must hold Type.ordinal() values. A
            // null or unknown type falls back to a String extra.
            if (type != null) {
                if (type == Type.BOOLEAN.ordinal()) {
                    // parseBoolean yields false for anything but "true" (any case). A numeric
                    // value that fails to parse throws, and the catch below swallows it, so that
                    // key is omitted.
                    bundle.putBoolean(key, Boolean.parseBoolean(value));
                } else if (type == Type.BYTE.ordinal()) {
                    bundle.putByte(key, Byte.valueOf(value));
                } else if (type == Type.SHORT.ordinal()) {
                    bundle.putShort(key, Short.valueOf(value));
                } else if (type == Type.INT.ordinal()) {
                    bundle.putInt(key, Integer.valueOf(value));
                } else if (type == Type.LONG.ordinal()) {
                    bundle.putLong(key, Long.valueOf(value));
                } else if (type == Type.FLOAT.ordinal()) {
                    bundle.putFloat(key, Float.valueOf(value));
                } else if (type == Type.DOUBLE.ordinal()) {
                    bundle.putDouble(key, Double.valueOf(value));
                } else if (type == Type.STRING.ordinal()) {
                    bundle.putString(key, value);
                } else if (type == Type.PARCELABLE.ordinal()) {
                    
                } else if (type == Type.OBJECT.ordinal()) {
                    
                    bundle.putString(key, value);
                } else {
                    //如果类型未匹配，采用默认赋值
                    bundle.putString(key, value);
                }
            } else {
                bundle.putString(key, value);
            }
            
            
        } catch (Throwable e) {
            
        }
    }
    
    
}
