/*
 * Shows income records; each row holds a masked user phone, the amount earned and the payment
 * date, and a holder built from the row view caches its three text views.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.QueryMoneyBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class QueryMoneyAdapter extends BaseAdapter {
	private List<QueryMoneyBean.MessageEntity> message;
	private LayoutInflater inflater;
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	public QueryMoneyAdapter(Context context,
			List<QueryMoneyBean.MessageEntity> message) {
		this.message = message;
		inflater = LayoutInflater.from(context);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return message == null ? 0 : message.size();
	}

	@Override
	public Object getItem(int i) {
		return message.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			// Inflating with the parent and false applies the layout's parameters without
			// attaching the row to the parent here.
			view = inflater.inflate(
					R.layout.layout_querymoney_item, viewgroup,
					false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The phone must have at least 11 characters. The first three and characters 7 to 10 stay
		// visible, so "12345678901" shows as "123****8901"; a shorter value makes substring throw.
		String phone = message.get(i).getUserPhone();
		holder.nameTv.setText(phone.substring(0, 3) + "****"
				+ phone.substring(7, 11));

		// The amount is shown as income followed by yuan, as in "收入25元" for a price of 25.
		holder.queryTv.setText("收入" + message.get(i).getOrderPrice() +"元");

		holder.dateTv.setText(message.get(i).getOrderPayDate());
		return view;
	}

	private class ViewHolder {
		TextView dateTv, queryTv, nameTv;

		public ViewHolder(View view) {

			dateTv = (TextView) view
					.findViewById(R.id.yueyinglichaxun_querymoney_item_time_tv);
			nameTv = (TextView) view
					.findViewById(R.id.yueyinglichaxun_querymoney_item_user_tv);
			queryTv = (TextView) view
					.findViewById(R.id.yueyinglichaxun_querymoney_item_query_tv);
		}
	}
}
