package com.tallanor.greatpoint.inteface;

public interface ReplaceCallBack {
    void replaceCallBack(String mechanicOrderId, int position);
}
