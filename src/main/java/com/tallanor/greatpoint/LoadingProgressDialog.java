/*
 * A ProgressDialog whose createDialog factory returns an instance already set to indeterminate, so
 * it spins without a progress value; showing it is left to the caller.
 */
package com.tallanor.greatpoint;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的进度对话框
 */
public class LoadingProgressDialog extends ProgressDialog {

    public LoadingProgressDialog(Context context) {
        super(context);
    }

    public static LoadingProgressDialog createDialog(Context context) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        dialog.setIndeterminate(true);
        return dialog;
    }
}
