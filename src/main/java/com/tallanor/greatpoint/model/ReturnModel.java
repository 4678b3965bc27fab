/*
 * Holds only an int flag, which is 0 until set.
 */
package com.tallanor.greatpoint.model;

public class ReturnModel {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
