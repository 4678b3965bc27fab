/*
 * Pairs an integer flag with a GetSure message describing one order: its id, type and address; its
 * order, received and reserve dates; the account id and user phone; and its latitude and
 * longitude. Fields and accessors are interleaved, but each of the ten fields has one matching
 * getter and setter with no checks.
 */
package com.tallanor.greatpoint.model;

public class GetSureQiangDanModel {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public GetSure getMessage() {
        return message;
    }

    public void setMessage(GetSure message) {
        this.message = message;
    }

    /**
     * Null until setMessage is called, so callers must check it before reading any order details.
     */
    private GetSure message;

    /**
     * Non-static inner class: creating one outside this model needs an enclosing instance, as in
     * model.new GetSure().
     */
    public class  GetSure{
        /**
         * All dates here are plain strings; no parsing or format check happens in this class.
         */
        private String orderDate;

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public String getReceivedDate() {
            return receivedDate;
        }

        public void setReceivedDate(String receivedDate) {
            this.receivedDate = receivedDate;
        }

        private String receivedDate;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        private String orderId;
        private String reserveDate;
        private String orderAddress;
        /**
         * Defaults to 0.0 when never set, which is also a valid coordinate, so an unset position
         * reads as 0.0, 0.0.
         */
        private double orderLat;
        private String accountId;
        private String userPhone;

        public double getOrderLng() {
            return orderLng;
        }

        public void setOrderLng(double orderLng) {
            this.orderLng = orderLng;
        }

        private double orderLng;

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        private String orderType;

        public String getReserveDate() {
            return reserveDate;
        }

        public void setReserveDate(String reserveDate) {
            this.reserveDate = reserveDate;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public void setOrderAddress(String orderAddress) {
            this.orderAddress = orderAddress;
        }

        public double getOrderLat() {
            return orderLat;
        }

        public void setOrderLat(double orderLat) {
            this.orderLat = orderLat;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }
    }
}
