/*
 * Adapter listing an order's service items, with name, count and price in each row, using the
 * server_item row layout. It caches the row's three text views in a ViewHolder tag and sets all
 * three on every getView call.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.FinishOrderBean;

import java.util.List;

/**
 * 已完成订单详情的服务内容
 */
public class FinishOrderInfoAdapter extends BaseAdapter {
    /**
     * Kept by reference; a null list makes getCount throw.
     */
    private List<FinishOrderBean.ServiceContentEntity> datas;
    private LayoutInflater inflater;

    public FinishOrderInfoAdapter(Context context, List<FinishOrderBean.ServiceContentEntity> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.server_item, null);
            holder.serverNameTv = (TextView) convertView.findViewById(R.id.server_name_tv);
            holder.serverCountTv = (TextView) convertView.findViewById(R.id.server_count_tv);
            holder.serverPriceTv = (TextView) convertView.findViewById(R.id.server_price_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its cached holder, and all three texts are overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.serverNameTv.setText(datas.get(position).getGoodsName());
        // The count gets an "x" prefix, so a count of 3 shows "x3".
        holder.serverCountTv.setText("x" + datas.get(position).getGoodsCount());
        // The price is passed to setText exactly as getGoodsPrice returns it, with no prefix or
        // formatting.
        holder.serverPriceTv.setText(datas.get(position).getGoodsPrice());
        return convertView;
    }

    class ViewHolder {
        private TextView serverNameTv;
        private TextView serverCountTv;
        private TextView serverPriceTv;
    }
}
