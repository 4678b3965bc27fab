/*
 * Holds a single push type string with a getter and setter; it is null until set.
 */
package com.tallanor.greatpoint.model;

public class PushModel {
    private String pushType;

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getPushType() {
        return pushType;
    }
}
