package com.tallanor.greatpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.SelectOrderModel;

import java.util.List;

/**
 * 已取消订单:地址和时间
 */
public class CancelOrderAdapter extends BaseAdapter {
    private List<SelectOrderModel.MessageEntity> datas;
    private LayoutInflater inflater;

    public CancelOrderAdapter(Context context, List<SelectOrderModel.MessageEntity> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.select_order_item, null);
            holder.addressTv = (TextView) convertView.findViewById(R.id.select_order_address_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.select_order_date_tv);
            holder.extraTv = (TextView) convertView.findViewById(R.id.select_order_extra_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectOrderModel.MessageEntity entity = datas.get(position);
        holder.addressTv.setText("地址：" + entity.getOrderAddress());
        holder.dateTv.setText("时间：" + entity.getOrderDate());
        holder.extraTv.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        private TextView addressTv;
        private TextView dateTv;
        private TextView extraTv;
    }
}
