/*
 * Renders a read-only list of service items; each row shows the quantity, name and price of one
 * entry, with no click handling and no state beyond the list given at construction.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.ServerModel;

import java.util.List;

public class ServerAdapter extends BaseAdapter
{
    private List<ServerModel.MessageEntity> messageEntities;
    private LayoutInflater inflater;
    public ServerAdapter(Context context, List<ServerModel.MessageEntity> messageEntities){
        this.messageEntities = messageEntities;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The list passed in must not be null, since getCount calls size on it directly.
        return messageEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when no recycled view is offered, and its text views are
        // cached in a ViewHolder kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.server_item, null);
            holder.serverCountTv = (TextView) convertView.findViewById(R.id.server_count_tv);
            holder.serverNameTv = (TextView) convertView.findViewById(R.id.server_name_tv);
            holder.serverpriceTv = (TextView) convertView.findViewById(R.id.server_price_tv);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The quantity is prefixed with x, so a count of 3 shows as "x3"; the price is
        // concatenated with an empty string to turn it into text.
        holder.serverCountTv.setText("x"+messageEntities.get(position).getGoodsCount());
        holder.serverNameTv.setText(messageEntities.get(position).getGoodsName());
        holder.serverpriceTv.setText(""+messageEntities.get(position).getGoodsPrice());
        return convertView;
    }
    class ViewHolder{
        private TextView serverNameTv;
        private TextView serverpriceTv;
        private TextView serverCountTv;
    }
}
