/*
 * Holds a list of check messages, each a sign date and its content; the list is null until
 * setMessage stores it by reference.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

/**
 * 审核信息
 */
public class CheckMsgModel {
    private List<CheckMsgEntity> message;

    public List<CheckMsgEntity> getMessage() {
        return message;
    }

    public void setMessage(List<CheckMsgEntity> message) {
        this.message = message;
    }

    public static class CheckMsgEntity {
        /**
         * Kept as raw text; no date parsing or validation happens here.
         */
        private String signDate;
        private String signContent;

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getSignContent() {
            return signContent;
        }

        public void setSignContent(String signContent) {
            this.signContent = signContent;
        }
    }
}
