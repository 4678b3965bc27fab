/*
 * Holds an integer num, a flag, a float order total and a list of entries. Each entry has an
 * integer order id, a float price, a pay date string and a user phone.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

public class QueryMoneyBean {

    /**
     * Stored independently of message; nothing here keeps num equal to the list's size.
     */
    private int num;
    private int flag;
    private float orderTotal;
    private List<MessageEntity> message;

    public void setNum(int num) {
        this.num = num;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setOrderTotal(float orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setMessage(List<MessageEntity> message) {
        this.message = message;
    }

    public int getNum() {
        return num;
    }

    public int getFlag() {
        return flag;
    }

    public float getOrderTotal() {
        return orderTotal;
    }

    public List<MessageEntity> getMessage() {
        return message;
    }

    public static class MessageEntity {

        /**
         * An int here rather than a string, so an id above 2147483647 cannot be held.
         */
        private int orderId;
        /**
         * A float keeps about seven significant digits: 123456.78 is stored as 123456.78125, so
         * large amounts lose exact cents.
         */
        private float orderPrice;
        private String orderPayDate;
        private String userPhone;

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setOrderPrice(float orderPrice) {
            this.orderPrice = orderPrice;
        }

        public void setOrderPayDate(String orderPayDate) {
            this.orderPayDate = orderPayDate;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public int getOrderId() {
            return orderId;
        }

        public float getOrderPrice() {
            return orderPrice;
        }

        public String getOrderPayDate() {
            return orderPayDate;
        }

        public String getUserPhone() {
            return userPhone;
        }
    }
}
