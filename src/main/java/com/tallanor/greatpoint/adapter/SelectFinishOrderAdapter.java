/*
 * Lists finished orders in the same rows as SelectOrderAdapter, but fills the third column with
 * the order price instead of a state label.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;

import com.tallanor.greatpoint.model.SelectOrderModel;

import java.util.List;

/**
 * 已完成订单:地址、时间和价格
 */
public class SelectFinishOrderAdapter extends SelectOrderAdapter {

    public SelectFinishOrderAdapter(Context context, List<SelectOrderModel.MessageEntity> datas) {
        super(context, datas);
    }

    @Override
    protected String getExtraText(SelectOrderModel.MessageEntity entity) {
        // A null price shows as "null元", and the column always stays visible because this never
        // returns null.
        return entity.getOrderPrice() + "元";
    }
}
