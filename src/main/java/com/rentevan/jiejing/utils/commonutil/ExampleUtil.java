/*
 * Plain-Java helpers for blank checks and for building a key=value string sorted by key.
 */
package com.rentevan.jiejing.utils.commonutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 字符串判空、请求参数拼接（不依赖 Android）
 */
public class ExampleUtil {

    /**
     * null、空串或只有空白都算空
     */
    public static boolean isEmpty(String s) {
        // trim strips leading and trailing characters up to space, so a string of only tabs or
        // newlines also counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 参数按键名升序拼成 key1=value1&key2=value2
     *
     * @param paraMap    参数
     * @param urlEncode  值是否做 URL 编码（UTF-8）
     * @param keyToLower 键名是否转小写
     */
    public static String formatUrlMap(Map<String, String> paraMap, boolean urlEncode, boolean keyToLower) {
        List<String> keys = new ArrayList<>(paraMap.keySet());
        // Keys are sorted before lower-casing, by String order, where uppercase comes first. For
        // example, keys a and B give b=…&a=… when keyToLower is true.
        Collections.sort(keys);
        StringBuilder buf = new StringBuilder();
        for (String key : keys) {
            String value = paraMap.get(key);
            if (urlEncode) {
                try {
                    // A null value makes URLEncoder throw NullPointerException. Without encoding,
                    // a null value is appended as the text null. An empty map yields an empty
                    // string.
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (buf.length() > 0) {
                buf.append("&");
            }
            buf.append(keyToLower ? key.toLowerCase() : key).append("=").append(value);
        }
        return buf.toString();
    }
}
