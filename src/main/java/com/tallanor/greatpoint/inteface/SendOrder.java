/*
 * Callback taking a push JSON string and the id of its notification.
 */
package com.tallanor.greatpoint.inteface;

public interface SendOrder {
    void sendOrder(String pushJson, int notificationId);
}
