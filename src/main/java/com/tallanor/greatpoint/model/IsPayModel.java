/*
 * Response holder pairing an int flag, which defaults to 0, with a message string that starts
 * null.
 */
package com.tallanor.greatpoint.model;

public class IsPayModel {
    private int flag;
    private String message;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
