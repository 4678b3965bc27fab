/*
 * Pairs an integer flag with a Message that gathers one mechanic's data in a single flat class. It
 * covers registration details such as card image, experience, address and province, city and
 * district ids, and account data such as id, phone, state and token. It also covers profile
 * figures such as order sum, money, finish rate, image, name and score, and order fields such as
 * id, date, type, state, address and sort. Every field is a String with one getter, one setter and
 * no checks.
 */
package com.tallanor.greatpoint.model;

public class Register {
    private int flag;
    /**
     * Null until setMessage is called, so readers must check it before use.
     */
    private Message message;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Non-static inner class: an instance created outside Register needs an enclosing one, as in
     * register.new Message().
     */
    public class Message {
        private String cardImg;

        /**
         * Accessors may appear before the fields they use; Java resolves fields across the whole
         * class body, so declaration order does not matter.
         */
        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCardImg() {
            return cardImg;
        }

        public void setCardImg(String cardImg) {
            this.cardImg = cardImg;
        }

        public String getMechanicExp() {
            return mechanicExp;
        }

        public void setMechanicExp(String mechanicExp) {
            this.mechanicExp = mechanicExp;
        }

        public String getDistrictId() {
            return districtId;
        }

        public void setDistrictId(String districtId) {
            this.districtId = districtId;
        }

        public String getMechanicAddress() {
            return mechanicAddress;
        }

        public void setMechanicAddress(String mechanicAddress) {
            this.mechanicAddress = mechanicAddress;
        }

        private String mechanicExp;
        private String districtId;
        private String mechanicAddress;
        /**
         * Ids are kept as strings, so comparisons must use equals rather than ==.
         */
        private String cityId;
        private String provinceId;

        public String getMechanicId() {
            return mechanicId;
        }

        public void setMechanicId(String mechanicId) {
            this.mechanicId = mechanicId;
        }

        public String getMechanicPhone() {
            return mechanicPhone;
        }

        public void setMechanicPhone(String mechanicPhone) {
            this.mechanicPhone = mechanicPhone;
        }

        public String getMechanicState() {
            return mechanicState;
        }

        public void setMechanicState(String mechanicState) {
            this.mechanicState = mechanicState;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        private String mechanicId;
        private String mechanicPhone;
        private String mechanicState;
        /**
         * Capitalized field; its bean property is token through getToken and setToken, while
         * field-based mapping uses Token.
         */
        private String Token;
        /**
         * Counts, money and rate figures are strings too, so turning one into a number needs a
         * parse: Integer.parseInt("12") gives 12, and non-numeric text throws
         * NumberFormatException.
         */
        private String mechanicOrderSum;
        private String mechanicGetMoney;
        private String mechanicFinishRate;
        private String mechanicImg;

        public String getMechanicOrderSum() {
            return mechanicOrderSum;
        }

        public void setMechanicOrderSum(String mechanicOrderSum) {
            this.mechanicOrderSum = mechanicOrderSum;
        }

        public String getMechanicGetMoney() {
            return mechanicGetMoney;
        }

        public void setMechanicGetMoney(String mechanicGetMoney) {
            this.mechanicGetMoney = mechanicGetMoney;
        }

        public String getMechanicFinishRate() {
            return mechanicFinishRate;
        }

        public void setMechanicFinishRate(String mechanicFinishRate) {
            this.mechanicFinishRate = mechanicFinishRate;
        }

        public String getMechanicImg() {
            return mechanicImg;
        }

        public void setMechanicImg(String mechanicImg) {
            this.mechanicImg = mechanicImg;
        }

        public String getMechanicName() {
            return mechanicName;
        }

        public void setMechanicName(String mechanicName) {
            this.mechanicName = mechanicName;
        }

        public String getMechanicScore() {
            return mechanicScore;
        }

        public void setMechanicScore(String mechanicScore) {
            this.mechanicScore = mechanicScore;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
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

        public String getOrderSort() {
            return orderSort;
        }

        public void setOrderSort(String orderSort) {
            this.orderSort = orderSort;
        }

        private String mechanicName;
        /**
         * Like the figures above, the score is text and must be parsed before any arithmetic.
         */
        private String mechanicScore;
        private String orderId;
        private String orderDate;
        private String orderType;
        private String orderState;
        private String orderAddress;
        /**
         * All order fields default to null, so a Message with no order data set returns null from
         * each order getter.
         */
        private String orderSort;
    }
}
