/*
 * Callback taking a push JSON string and its notification id.
 */
package com.tallanor.greatpoint.inteface;

public interface ReplaceCallBack {
    void replaceCallBack(String pushJson, int notificationId);
}
