/*
 * Holds an order id, a push type, an integer type and an order state, with plain setters and
 * getters and no checks on any value.
 */
package com.tallanor.greatpoint.model;

import java.io.Serializable;

/**
 * Serializable, and all four fields are String or int, both of which serialize directly without
 * extra handling.
 */
public class ConfirmModel implements Serializable {
    private String orderId;
    private String pushType;
    private int type;
    private String orderState;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPushType() {
        return pushType;
    }

    public int getType() {
        return type;
    }

    public String getOrderState() {
        return orderState;
    }
}
