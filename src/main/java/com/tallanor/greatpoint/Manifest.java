/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.tallanor.greatpoint;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.tallanor.greatpoint.permission.JPUSH_MESSAGE";
  }
}
