/*
 * Pairs an integer flag with a MessageLogin holding the mechanic's id, phone, token and state, all
 * as strings, with plain getters and setters.
 */
package com.tallanor.greatpoint.model;

public class LoginModel {
    private int flag;
    /**
     * Null until setMessage is called.
     */
    private MessageLogin message;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public MessageLogin getMessage() {
        return message;
    }

    public void setMessage(MessageLogin message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be instantiated on its own with new LoginModel.MessageLogin().
     */
    public static class MessageLogin {
        private String mechanicId;
        private String mechanicPhone;
        /**
         * Capitalized field name; through its accessors the bean property is token, while
         * field-based mapping sees Token.
         */
        private String Token;
        private String mechanicState;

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

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getMechanicState() {
            return mechanicState;
        }

        public void setMechanicState(String mechanicState) {
            this.mechanicState = mechanicState;
        }
    }
}
