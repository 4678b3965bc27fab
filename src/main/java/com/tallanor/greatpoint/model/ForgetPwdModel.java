/*
 * Pairs an integer flag with a ForgetPwdEntity carrying a token, a mechanic id and a cell phone,
 * all as strings, exposed through plain getters and setters.
 */
package com.tallanor.greatpoint.model;

public class ForgetPwdModel {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ForgetPwdEntity getMessage() {
        return message;
    }

    public void setMessage(ForgetPwdEntity message) {
        this.message = message;
    }

    private ForgetPwdEntity message;

    /**
     * Non-static inner class, so an instance needs an enclosing model, as in model.new
     * ForgetPwdEntity().
     */
    public class ForgetPwdEntity{

        /**
         * Capitalized field; through its accessors the bean property is named token.
         */
        private String Token;
        private String mechanicId;
        private String cellPhone;

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getMechanicId() {
            return mechanicId;
        }

        public void setMechanicId(String mechanicId) {
            this.mechanicId = mechanicId;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public void setCellPhone(String cellPhone) {
            this.cellPhone = cellPhone;
        }
    }
}
