/*
 * Lists nearby orders and lets the user take one through a POST to the server. Each row shows the
 * address, the distance in whole meters and a type label. Type "0" is a real-time order posted to
 * the real-time URL; type "1" is a reservation that also shows its date and is posted to the
 * reserve URL. On a success flag of 1, order removes the row, tells HomeActivity.myCallBack the
 * position and opens HomeQuerenActivity with the order type and id. Any other flag shows the
 * server's message in a dialog whose confirm button removes the row the same way.
 */
package com.tallanor.greatpoint.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.HomeActivity;
import com.tallanor.greatpoint.HomeQuerenActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.IsOrderEntity;
import com.tallanor.greatpoint.model.OrderDataEntity;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.WindowsUtils;
import com.tallanor.greatpoint.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderDataAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrderDataEntity.MessageEntity> datas;
    private Context context;
    /**
     * Progress dialog shown in onStarted and dismissed in onSuccess or onError; it is a field so
     * those callbacks, which run after order returns, can reach it.
     */
    private Dialog dialog;
    public OrderDataAdapter(List<OrderDataEntity.MessageEntity> datas, Context context){
        // A null list is replaced with an empty one, so getCount, addResourse and upDataResourse
        // can use the list without null checks.
        if (datas != null){
            this.datas = datas;
        }else {
            this.datas = new ArrayList<>();
        }

        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Appends to the list; neither this method nor upDataResourse calls notifyDataSetChanged, so
     * the caller must call it for the ListView to redraw.
     */
    public void addResourse(List<OrderDataEntity.MessageEntity> datas){
        this.datas.addAll(datas);
    }
    public void upDataResourse(List<OrderDataEntity.MessageEntity> datas){
        this.datas.clear();
        this.datas.addAll(datas);
    }

    @Override
    public int getCount() {
        return datas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_data_item, null);
            holder.addressTv = (TextView)convertView.findViewById(R.id.order_addr_tv);
            holder.distanceTv = (TextView)convertView.findViewById(R.id.order_distance_tv);
            holder.orderTypeTv = (TextView)convertView.findViewById(R.id.order_type_tv);
            holder.timeTv = (TextView)convertView.findViewById(R.id.order_time_tv);
            holder.orderTypeBtn = (Button)convertView.findViewById(R.id.order_type_btn);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        //计算距离
        String distance = datas.get(position).getOrderDistance();
        // The distance arrives as a string and must parse as a float, or Float.valueOf throws
        // NumberFormatException; the cast truncates, so "123.7" shows as 123 meters.
        float dis = Float.valueOf(distance);
        holder.distanceTv.setText("距离：" + (int)(dis)+"米");

        holder.addressTv.setText("地址："+datas.get(position).getOrderAddress());
        // Type "0" hides the time row, gives a real-time label with an orange background and sets
        // the button to accept the order. Type "1" gives a reservation label with a green
        // background, shows the date and sets the button to grab the order.
        if (datas.get(position).getOrderType().equals("0")){
            holder.timeTv.setVisibility(View.GONE);
            holder.orderTypeTv.setText("实时");
            holder.orderTypeTv.setBackgroundResource(R.color.orange);
            holder.orderTypeBtn.setText("接单");
            holder.orderTypeBtn.setSelected(true);
            holder.orderTypeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Tag","yichu:"+position);
                    // Type 0 is passed so the confirmation screen receives orderType "0"; the
                    // reserve branch below passes 1 in the same way.
                    order(HttpUrl.REALTIMEORDER,datas.get(position).getOrderId(),0,position);
                }
            });
        }else if (datas.get(position).getOrderType().equals("1")){
            holder.orderTypeTv.setText("预约");
            holder.orderTypeBtn.setText("抢单");
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.timeTv.setText("时间："+datas.get(position).getOrderDate());
            holder.orderTypeTv.setBackgroundResource(R.color.green);
            holder.orderTypeBtn.setSelected(false);
            holder.orderTypeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    order(HttpUrl.RESERVEORDER,datas.get(position).getOrderId(),1,position);
                }
            });
        }

        return convertView;
    }
    class ViewHolder{
        private TextView addressTv;
        private TextView distanceTv;
        private TextView orderTypeTv;
        private TextView timeTv;
        private Button orderTypeBtn;
    }

    /**
     * The request body carries the Token saved in SharedUtil and the order id; type and position
     * are used only locally, once the reply arrives.
     */
    public void order(String url, final String orderId, final int type, final int position){
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("Token", SharedUtil.getString(context,"Token"));
        params.addBodyParameter("orderId",orderId);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                dialog = ProgressDialog.show(context,"","",true,true);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                Gson gson = new Gson();
                // The reply is parsed as IsOrderEntity, and a flag of 1 means the order was taken.
                IsOrderEntity entity = gson.fromJson(result,IsOrderEntity.class);
                if (entity.getFlag() == 1){
                    Intent intent = new Intent(context, HomeQuerenActivity.class);
                    intent.putExtra("orderType",type+"");
                    intent.putExtra("orderId",orderId);
                    // The row is removed from the list before its position is passed to the
                    // callback, so the position refers to the list as it was before removal.
                    datas.remove(position);
                    HomeActivity.myCallBack.callBack(position);
                    context.startActivity(intent);
                }else {
                    // Any other flag shows the server's message with a confirm button; confirming
                    // also drops the row, so the order leaves the list whether or not it was
                    // taken.
                    createChooseDialog(entity.getMessage(),"确定",position);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("Tag","失败");
                dialog.dismiss();
                Toast.makeText(context, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    public void createChooseDialog(String title, String choose, final int position){
        View view  = View.inflate(context, R.layout.choose_dialog_layout, null);
        // The dialog gets two-thirds of the screen width and a height of 600, for example 720 by
        // 600 on a 1080-wide screen; it is made non-cancelable below, so the confirm button is
        // what closes it.
        final MyDialog mDialog = new MyDialog(context, WindowsUtils.getScreenWidth(context)*2/3, 600, view, R.style.dialog);
        TextView textView = (TextView) view.findViewById(R.id.waring_title_tv) ;//内容
        textView.setText(title);
        TextView textView1 = (TextView) view.findViewById(R.id.queren) ;
        textView1.setText(choose);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row and reports its position to HomeActivity.myCallBack, as the
                // success path does.
                datas.remove(position);
                HomeActivity.myCallBack.callBack(position);
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(false);
        mDialog.show();
    }
}
