/*
 * Callback passing an order id string and an integer position.
 */
package com.tallanor.greatpoint.inteface;

public interface TestCallBack {
    void testCallBack(String orderId, int position);
}
