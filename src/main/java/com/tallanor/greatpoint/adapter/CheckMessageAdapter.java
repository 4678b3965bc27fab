/*
 * Adapter that shows each entry's sign date and sign content in one row. A row is inflated only
 * when no recycled view is given, and its two text views are cached in a ViewHolder stored as the
 * view's tag.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.CheckMsgModel;

import java.util.List;

/**
 * 审核信息列表
 */
public class CheckMessageAdapter extends BaseAdapter {
    /**
     * The list passed in is kept by reference and must not be null, since getCount calls size() on
     * it; changes made to it appear after notifyDataSetChanged.
     */
    private List<CheckMsgModel.CheckMsgEntity> datas;
    private LayoutInflater inflater;

    public CheckMessageAdapter(Context context, List<CheckMsgModel.CheckMsgEntity> datas) {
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.check_message_item, null);
            holder.checkDateTv = (TextView) convertView.findViewById(R.id.check_date_tv);
            holder.checkContentTv = (TextView) convertView.findViewById(R.id.check_content_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its cached holder, and both texts are set on every call, so no
            // values from the row's previous position remain.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkDateTv.setText(datas.get(position).getSignDate());
        holder.checkContentTv.setText(datas.get(position).getSignContent());
        return convertView;
    }

    class ViewHolder {
        private TextView checkDateTv;
        private TextView checkContentTv;
    }
}
