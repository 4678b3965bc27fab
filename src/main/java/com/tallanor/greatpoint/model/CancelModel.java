/*
 * Holds an order id, a push type and a cancel reason, all strings, with plain setters and getters;
 * each stays null until it is set.
 */
package com.tallanor.greatpoint.model;

public class CancelModel {
    private String orderId;
    private String pushType;
    private String cancelReason;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getCancelReason() {
        return cancelReason;
    }
}
