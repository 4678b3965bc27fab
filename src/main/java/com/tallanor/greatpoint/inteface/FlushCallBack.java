/*
 * Callback interface with a single flush method taking no arguments.
 */
package com.tallanor.greatpoint.inteface;

public interface FlushCallBack {
    void flush();
}
