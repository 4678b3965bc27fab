package com.tallanor.greatpoint.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallanor.greatpoint.AppTestSupport;

import org.junit.Test;

/** The phone rule that login, register and the forgotten password rest on. */
public class CharCheckUtilTest extends AppTestSupport {

    @Test
    public void phoneNumberRule() {
        assertTrue(CharCheckUtil.isPhoneNum("13800138000"));
        assertTrue(CharCheckUtil.isPhoneNum("19912345678"));
        assertFalse(CharCheckUtil.isPhoneNum("12800138000"));   // 1 then 0-2
        assertFalse(CharCheckUtil.isPhoneNum("23800138000"));
        assertFalse(CharCheckUtil.isPhoneNum("1380013800"));    // 10 digits
        assertFalse(CharCheckUtil.isPhoneNum("138001380001"));  // 12 digits
        assertFalse(CharCheckUtil.isPhoneNum("1380013800a"));
        assertFalse(CharCheckUtil.isPhoneNum(""));
    }
}
