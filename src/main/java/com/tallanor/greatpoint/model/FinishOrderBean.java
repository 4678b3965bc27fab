/*
 * Holds the data of a finished work order: address, price and date as text, an integer flag, and a
 * list of service lines. Each line has a goods name, a price as text and an integer count. There
 * are only plain setters and getters; no value is checked or derived.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/********************************************************************************
 * @function： getFinishOrderInfo	工单完成接口
 ********************************************************************************/

public class FinishOrderBean {

    private String orderAddress;
    /**
     * Kept as a String, so any sum needs parsing first, e.g. Double.parseDouble("300.0") yields
     * 300.0, and non-numeric text throws NumberFormatException.
     */
    private String orderPrice;
    private String orderDate;
    private int flag;
    /**
     * Null until setServiceContent is called; the getter returns this same list reference, so
     * changes made through it show up here.
     */
    private List<ServiceContentEntity> serviceContent;

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setServiceContent(List<ServiceContentEntity> serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public int getFlag() {
        return flag;
    }

    public List<ServiceContentEntity> getServiceContent() {
        return serviceContent;
    }

    /**
     * Static nested, so it can be created without an enclosing FinishOrderBean.
     */
    public static class ServiceContentEntity {
        /**
         * goodsName : 美的空调
         * goodsPrice : 300.0
         * goodsCount : 1
         */

        private String goodsName;
        private String goodsPrice;
        private int goodsCount;

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public int getGoodsCount() {
            return goodsCount;
        }
    }
}
