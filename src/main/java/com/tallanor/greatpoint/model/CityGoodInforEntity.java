/*
 * Holds the goods listed under one category, each with a string id, name and unit and a float
 * price; the list is null until set.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/**
 * 分类下的产品
 */
public class CityGoodInforEntity {
    private List<MessageEntity> message;

    public List<MessageEntity> getMessage() {
        return message;
    }

    public void setMessage(List<MessageEntity> message) {
        this.message = message;
    }

    public static class MessageEntity {
        private String goodsId;
        private String goodsName;
        private String goodsUnit;
        /**
         * A float, so an unset price reads 0.0 rather than null, and decimals such as 0.1 are not
         * exact, so totals may need rounding before display.
         */
        private float goodsPrice;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsUnit() {
            return goodsUnit;
        }

        public void setGoodsUnit(String goodsUnit) {
            this.goodsUnit = goodsUnit;
        }

        public float getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(float goodsPrice) {
            this.goodsPrice = goodsPrice;
        }
    }
}
