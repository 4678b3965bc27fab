package com.tallanor.greatpoint.inteface;

/**
 * Callback passing a single integer position to its implementer.
 */
public interface MyCallBack {
    public void callBack(int position);
}
