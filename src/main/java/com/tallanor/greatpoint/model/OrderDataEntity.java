/*
 * Holds a list of orders available to take, each with an id, address, distance, type and date, all
 * as strings; the list is null until set.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/**
 * 首页可接的订单
 */
public class OrderDataEntity {
    private List<MessageEntity> message;

    public List<MessageEntity> getMessage() {
        return message;
    }

    public void setMessage(List<MessageEntity> message) {
        this.message = message;
    }

    public static class MessageEntity {
        private String orderId;
        private String orderAddress;
        /**
         * Distance is text, so sorting by it compares characters: "10" comes before "9".
         */
        private String orderDistance;
        /**
         * A raw type value; nothing here maps it to a label.
         */
        private String orderType;
        /**
         * Left as unparsed text, so any ordering or formatting has to parse it first.
         */
        private String orderDate;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public void setOrderAddress(String orderAddress) {
            this.orderAddress = orderAddress;
        }

        public String getOrderDistance() {
            return orderDistance;
        }

        public void setOrderDistance(String orderDistance) {
            this.orderDistance = orderDistance;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }
    }
}
