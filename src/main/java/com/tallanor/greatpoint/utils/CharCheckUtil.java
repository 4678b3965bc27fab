/*
 * Validates phone numbers; matches must cover the whole string, so spaces or a leading +86 fail.
 */
package com.tallanor.greatpoint.utils;

/**
 * 字符校验
 */
public class CharCheckUtil {

    /**
     * 是否是11位的手机号(1[3-9]开头)
     */
    public static boolean isPhoneNum(String phoneNum) {
        return phoneNum != null && phoneNum.matches("1[3-9]\\d{9}");
    }
}
