/*
 * Holds the list of provinces, each a string id and name; the list stays null until set.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/**
 * 省份
 */
public class ProvinceBean {
    private List<MessageEntity> message;

    public List<MessageEntity> getMessage() {
        return message;
    }

    public void setMessage(List<MessageEntity> message) {
        this.message = message;
    }

    public static class MessageEntity {
        /**
         * A string id, so comparisons are by text and leading zeros matter.
         */
        private String provinceId;
        private String provinceName;

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }
    }
}
