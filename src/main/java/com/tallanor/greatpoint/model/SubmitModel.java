/*
 * Response holder in which both flag and message are strings, unlike the int flags of similar
 * holders; both start null.
 */
package com.tallanor.greatpoint.model;

public class SubmitModel {
    private String flag;
    private String message;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
