/*
 * Carries a push type and an order id, both strings, through plain setters and getters; both stay
 * null until set.
 */
package com.tallanor.greatpoint.model;

public class RemoveModel {
    private String pushType;
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPushType() {
        return pushType;
    }
}
