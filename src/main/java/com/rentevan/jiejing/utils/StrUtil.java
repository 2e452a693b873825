/*
 * Maps a null string to an empty one and returns any other string as is.
 */
package com.rentevan.jiejing.utils;

/**
 * 字符串工具
 */
public class StrUtil {

    /**
     * null 转为空串
     */
    public static String toVoidNull(String str) {
        return str == null ? "" : str;
    }
}
