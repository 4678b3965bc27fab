/*
 * Holds the product categories offered in a city, each a string id and name; the list stays null
 * until setMessage is called.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/**
 * 城市的产品分类
 */
public class CityGoodsTypeEntity {
    private List<MessageEntity> message;

    public List<MessageEntity> getMessage() {
        return message;
    }

    public void setMessage(List<MessageEntity> message) {
        this.message = message;
    }

    public static class MessageEntity {
        /**
         * Kept as text, so ids compare by characters rather than by numeric value.
         */
        private String categoryId;
        private String categoryName;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
