/*
 * Treats null, empty and whitespace-only strings alike as blank.
 */
package com.renberio.baselib.utils;

/**
 * 功能：String 的常见操作
 */
public class StringUtils {

    /**
     * 判断是否为空
     */
    public static boolean isBlank(String s) {
        return (s == null || s.trim().length() <= 0);
    }

}
