/*
 * Holds app-wide compile-time constants as static fields.
 */
package com.tallanor.greatpoint.config;

public class AppConfig {

    //是否是调试模式
    public static final boolean DEBUG = true;
}
