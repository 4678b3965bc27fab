/*
 * Holds the districts of a region, each a string id with a display name; the list starts null and
 * is stored by reference.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/**
 * 区县
 */
public class DistrictBean {
    private List<MessageEntity> message;

    public List<MessageEntity> getMessage() {
        return message;
    }

    public void setMessage(List<MessageEntity> message) {
        this.message = message;
    }

    public static class MessageEntity {
        /**
         * Text, not a number, so "007" and "7" are different ids.
         */
        private String districtId;
        private String districtName;

        public String getDistrictId() {
            return districtId;
        }

        public void setDistrictId(String districtId) {
            this.districtId = districtId;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }
    }
}
