/*
 * Declares one callback that receives a push JSON string together with the id of its notification.
 */
package com.tallanor.greatpoint.inteface;

/********************************************************************************
 * @function： 拒绝抢单
 ********************************************************************************/

public interface CancelCallBack {
    void cancelCallBack(String pushJson, int notificationId);
}
