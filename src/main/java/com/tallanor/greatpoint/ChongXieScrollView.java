/*
 * A ScrollView with no behaviour of its own: each constructor only forwards its arguments to the
 * matching ScrollView constructor.
 */
package com.tallanor.greatpoint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 订单查询页的滚动视图,里面放 ListViewForScrollView
 */
public class ChongXieScrollView extends ScrollView {

    public ChongXieScrollView(Context context) {
        super(context);
    }

    public ChongXieScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChongXieScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
