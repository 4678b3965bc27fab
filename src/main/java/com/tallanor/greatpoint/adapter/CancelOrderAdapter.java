/*
 * Reuses SelectOrderAdapter for cancelled orders, passing the context and list through unchanged
 * and returning null from getExtraText for every entry.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;

import com.tallanor.greatpoint.model.SelectOrderModel;

import java.util.List;

/**
 * 已取消订单:地址和时间
 */
public class CancelOrderAdapter extends SelectOrderAdapter {

    public CancelOrderAdapter(Context context, List<SelectOrderModel.MessageEntity> datas) {
        super(context, datas);
    }

    @Override
    protected String getExtraText(SelectOrderModel.MessageEntity entity) {
        return null;
    }
}
