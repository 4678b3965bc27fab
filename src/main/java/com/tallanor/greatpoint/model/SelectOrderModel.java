/*
 * Holds an order-query response: a string flag and a list of orders, each with id, type, state,
 * address, date and price as strings. SelectOrderAdapter shows address and date for each row and
 * state in its third column, while SelectFinishOrderAdapter shows price there instead.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/**
 * 订单查询(已接、已完成、已取消)
 */
public class SelectOrderModel {
    private String flag;
    private List<MessageEntity> message;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<MessageEntity> getMessage() {
        return message;
    }

    public void setMessage(List<MessageEntity> message) {
        this.message = message;
    }

    public static class MessageEntity {
        private String orderId;
        private String orderType;
        /**
         * Read by SelectOrderAdapter.getExtraText as the codes "1" to "6"; any other value is
         * displayed as it is.
         */
        private String orderState;
        private String orderAddress;
        private String orderDate;
        /**
         * A string, so SelectFinishOrderAdapter appends 元 without formatting: "12.5" shows as
         * 12.5元.
         */
        private String orderPrice;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public void setOrderAddress(String orderAddress) {
            this.orderAddress = orderAddress;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }
    }
}
