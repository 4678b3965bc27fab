/*
 * Listener given a ChongXieScrollView with its new and previous x and y values.
 */
package com.tallanor.greatpoint.inteface;

import com.tallanor.greatpoint.ChongXieScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ChongXieScrollView scrollView, int x, int y, int oldx, int oldy);
}
