/*
 * Holds a list of cities, each pairing a string id with a display name; the list stays null until
 * set.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/**
 * 城市
 */
public class CityBean {
    private List<MessageEntity> message;

    public List<MessageEntity> getMessage() {
        return message;
    }

    public void setMessage(List<MessageEntity> message) {
        this.message = message;
    }

    public static class MessageEntity {
        /**
         * A string id, so "01" and "1" count as different cities.
         */
        private String cityId;
        private String cityName;

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
