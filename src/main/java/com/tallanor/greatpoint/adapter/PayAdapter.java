/*
 * Reuses ServerAdapter unchanged for PayModel entries, passing the context and list straight to
 * its constructor; all row building is inherited.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;

import com.tallanor.greatpoint.model.PayModel;

import java.util.List;

/**
 * 首页维修面板的服务内容,与 ServerAdapter 同样显示(server_item)
 */
public class PayAdapter extends ServerAdapter {
    public PayAdapter(Context context, List<PayModel.MessageEntity> messageEntities) {
        super(context, messageEntities);
    }
}
