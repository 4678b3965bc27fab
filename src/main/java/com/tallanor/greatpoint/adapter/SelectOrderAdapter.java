/*
 * Binds a list of SelectOrderModel entries to ListView rows, one select_order_item layout per
 * entry showing address, date and a third text. getView reuses rows through a ViewHolder kept in
 * the row's tag, then asks the overridable getExtraText for the third text, so subclasses change
 * only that column. The list is held by reference, so changes made to it elsewhere appear here
 * once the adapter is notified.
 */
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
 * 已接订单:地址、时间和订单状态
 */
public class SelectOrderAdapter extends BaseAdapter {
    private List<SelectOrderModel.MessageEntity> datas;
    private LayoutInflater inflater;

    public SelectOrderAdapter(Context context, List<SelectOrderModel.MessageEntity> datas) {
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
        // The position is also used as the id, so ids shift when entries are inserted or removed.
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
            // Storing the holder on the row lets a recycled row skip the three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectOrderModel.MessageEntity entity = datas.get(position);
        holder.addressTv.setText("地址：" + entity.getOrderAddress());
        holder.dateTv.setText("时间：" + entity.getOrderDate());
        String extra = getExtraText(entity);
        // Visibility is set on every bind because a recycled row may have been hidden for another
        // entry; a null extra hides the column, while any other value, even an unknown state code,
        // is shown.
        holder.extraTv.setVisibility(extra == null ? View.GONE : View.VISIBLE);
        holder.extraTv.setText(extra);
        return convertView;
    }

    /**
     * 第三栏:订单状态。1 已接单(未开始服务),2 已选服务、待用户确认,3 用户已确认,4-6 服务完成、待支付
     */
    protected String getExtraText(SelectOrderModel.MessageEntity entity) {
        // Comparing from the literal side keeps a null state from throwing; for example "5" gives
        // 待支付, while "7" is returned unchanged and null hides the column.
        String orderState = entity.getOrderState();
        if ("1".equals(orderState)) {
            return "已接单";
        } else if ("2".equals(orderState)) {
            return "待确认";
        } else if ("3".equals(orderState)) {
            return "已确认";
        } else if ("4".equals(orderState) || "5".equals(orderState) || "6".equals(orderState)) {
            return "待支付";
        }
        return orderState;
    }

    class ViewHolder {
        private TextView addressTv;
        private TextView dateTv;
        private TextView extraTv;
    }
}
