/*
 * Pairs an integer flag with a MessageEntity holding the main page values: the now-prefixed date,
 * weekday, order money and order count, plus an order type, a finished flag and the mechanic's
 * state. Accessors come first and fields last. Every field has one setter and one getter, and
 * nothing is validated.
 */
package com.tallanor.greatpoint.model;

public class MainPagerDataEntity {

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public int getFlag() {
        return flag;
    }

    public MessageEntity getMessage() {
        return message;
    }

    private int flag;
    private MessageEntity message;
    /**
     * Static nested, so new MainPagerDataEntity.MessageEntity() works without an outer instance.
     */
    public static class MessageEntity {

        public void setNowDate(String nowDate) {
            this.nowDate = nowDate;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setOrderIfFinish(boolean orderIfFinish) {
            this.orderIfFinish = orderIfFinish;
        }

        public void setNowWeek(String nowWeek) {
            this.nowWeek = nowWeek;
        }

        public void setNowOrderMoney(double nowOrderMoney) {
            this.nowOrderMoney = nowOrderMoney;
        }

        public void setNowOrderSum(int nowOrderSum) {
            this.nowOrderSum = nowOrderSum;
        }

        public void setMechanicState(String mechanicState) {
            this.mechanicState = mechanicState;
        }

        public String getNowDate() {
            return nowDate;
        }

        public String getOrderType() {
            return orderType;
        }

        /**
         * The boolean getter uses the is prefix, so bean tools expose the property as
         * orderIfFinish.
         */
        public boolean isOrderIfFinish() {
            return orderIfFinish;
        }

        public String getNowWeek() {
            return nowWeek;
        }

        public double getNowOrderMoney() {
            return nowOrderMoney;
        }

        public int getNowOrderSum() {
            return nowOrderSum;
        }

        public String getMechanicState() {
            return mechanicState;
        }

        private String nowDate;
        private String orderType;
        private boolean orderIfFinish;
        private String nowWeek;
        /**
         * Primitive defaults apply when a value is never set: 0.0 here, 0 for nowOrderSum and
         * false for orderIfFinish.
         */
        private double nowOrderMoney;
        private int nowOrderSum;
        private String mechanicState;
    }
}
