/*
 * Getter and setter holder for a contact-details response: a string flag plus a nested Message
 * carrying phone, fax, mail and address, all null until set.
 */
package com.tallanor.greatpoint.model;

/**
 * 联系我们
 */
public class CallusModel {
    /**
     * A string, not a number, so compare it with equals.
     */
    private String flag;
    private Message message;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Static, so it can be created on its own without an enclosing CallusModel; any field that is
     * never set stays null.
     */
    public static class Message {
        private String phone;
        private String fax;
        private String mail;
        private String address;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
