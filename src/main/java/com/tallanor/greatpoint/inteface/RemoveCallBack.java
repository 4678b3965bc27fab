/*
 * Callback passing one JSON string, named removeJson, to its implementer.
 */
package com.tallanor.greatpoint.inteface;

public interface RemoveCallBack {
    public void removeCallBack(String removeJson);
}
