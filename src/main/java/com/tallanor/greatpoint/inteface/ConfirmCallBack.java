/*
 * One callback receiving a push JSON string and its notification id, shaped like the cancel
 * callback.
 */
package com.tallanor.greatpoint.inteface;

/********************************************************************************
 * @function： 确定抢单
 ********************************************************************************/

public interface ConfirmCallBack {
    void confirmCallBack(String pushJson, int notificationId);
}
