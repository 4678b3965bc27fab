/*
 * Dialog using the given theme style that shows one view, centered, in a window of the requested
 * width and height.
 */
package com.tallanor.greatpoint.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 按给定宽高显示一个布局的对话框
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        // setAttributes applies the changed params; width and height take pixels or the
        // MATCH_PARENT and WRAP_CONTENT constants.
        window.setAttributes(params);
    }
}
