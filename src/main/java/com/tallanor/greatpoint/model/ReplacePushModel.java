/*
 * Holds an order id and a push type as strings and an order price as a double, with plain setters
 * and getters.
 */
package com.tallanor.greatpoint.model;

/********************************************************************************
 * @function： 更换中的推送
 ********************************************************************************/

public class ReplacePushModel {

    /**
     * orderId : 2001
     * pushType : 4
     * orderPrice : 0
     */

    private String orderId;
    private String pushType;
    /**
     * Primitive double, so an unset price reads 0.0 and cannot be told apart from a price of zero.
     */
    private double orderPrice;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPushType() {
        return pushType;
    }

    public double getOrderPrice() {
        return orderPrice;
    }
}
