/*
 * Holds only a response's string flag, null until set.
 */
package com.tallanor.greatpoint.model;

public class GetCodeModel {
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
