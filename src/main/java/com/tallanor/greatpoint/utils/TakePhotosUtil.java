/*
 * Singleton created on first use that opens a crop screen for a bitmap through an implicit CROP
 * intent and asks for the cropped image to come back in the result.
 */
package com.tallanor.greatpoint.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 拍照后调用系统裁剪
 */
public class TakePhotosUtil {

    private static TakePhotosUtil instance;

    private TakePhotosUtil() {
    }

    public static TakePhotosUtil getInstance() {
        if (instance == null) {
            instance = new TakePhotosUtil();
        }
        return instance;
    }

    /**
     * 对拍好的照片调用系统裁剪,裁剪后的图片在返回的 extras 的 "data" 中
     *
     * @param requestCode 返回时的请求码
     */
    public void cutPhotographPicture(Activity activity, Bitmap bitmap, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.putExtra("data", bitmap);
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", true);
        // The result arrives in the caller's onActivityResult with this requestCode; whichever
        // installed app handles the CROP action serves it.
        activity.startActivityForResult(intent, requestCode);
    }
}
