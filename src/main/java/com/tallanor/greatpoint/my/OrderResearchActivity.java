/*
 * Shows orders in three stacked lists inside a scroll view: current orders, finished orders and
 * cancelled orders. On creation the views are looked up, click handlers are attached, and then
 * three POST requests to the same order query endpoint start at once, each with a different
 * orderState value. Each response is parsed with Gson; when its flag is "1" the returned list
 * becomes both the adapter's data and the field that list's click handler reads by position. The
 * three requests share one loading dialog, and their handles are kept so onDestroy can cancel
 * them.
 */
package com.tallanor.greatpoint.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.ChongXieScrollView;
import com.tallanor.greatpoint.HomeActivity;
import com.tallanor.greatpoint.HomeQuerenActivity;
import com.tallanor.greatpoint.ListViewForScrollView;
import com.tallanor.greatpoint.LoadingProgressDialog;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.ServiceContentActivity;
import com.tallanor.greatpoint.adapter.CancelOrderAdapter;
import com.tallanor.greatpoint.adapter.SelectFinishOrderAdapter;
import com.tallanor.greatpoint.adapter.SelectOrderAdapter;
import com.tallanor.greatpoint.inteface.ScrollViewListener;
import com.tallanor.greatpoint.model.SelectOrderModel;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderResearchActivity extends BaseActivity implements View.OnClickListener,
        ScrollViewListener{
    ImageView iv_return;
    private ChongXieScrollView scrollView = null;
    private ListViewForScrollView lv_order,lv_finishOrder,lv_cancelOrder;
    /**
     * Current orders from the orderState "0" request; null until that request returns flag "1",
     * and set together with its adapter, so a clicked row's position indexes straight into it.
     */
    List<SelectOrderModel.MessageEntity> data;
    /**
     * Finished orders; starts as an empty list and is replaced by the orderState "1" response, the
     * same object handed to SelectFinishOrderAdapter, so click positions line up.
     */
    List<SelectOrderModel.MessageEntity> list=new ArrayList<>();
    /**
     * Cancelled orders from the orderState "7" request, read by position in the lv_cancelOrder
     * click handler.
     */
    List<SelectOrderModel.MessageEntity> listCancel;
    Context mContext;
    /**
     * Loading dialog shared by all three requests: only the first request's onStarted creates and
     * shows it, while every non-null success response dismisses it.
     */
    LoadingProgressDialog dialog;
    /**
     * Handles returned by x.http().post, kept so onDestroy can cancel requests still running when
     * the screen closes.
     */
    Callback.Cancelable orderRequest, finishOrderRequest, cancelOrderRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set; requesting it
        // after setContentView makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_research);
        mContext = this;
        // Order matters: views must be found before listeners are attached to them, and the
        // requests start last so their callbacks find the list views already assigned.
        initRootViewFind();
        initRootViewEvent();
        initRootViewData();
        MyApplication.getInstance().addActivity(this);
    }

    private void initRootViewFind() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        lv_order = (ListViewForScrollView) findViewById(R.id.lv_order);
        lv_finishOrder = (ListViewForScrollView) findViewById(R.id.lv_finishOrder);//已完成订单
        lv_cancelOrder = (ListViewForScrollView) findViewById(R.id.lv_cancelOrder);//已取消订单
        scrollView = (ChongXieScrollView) findViewById(R.id.sv_chongxie);
    }

    private void initRootViewEvent() {
        iv_return.setOnClickListener(this);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This intent is only used when the state is "1"; the other branches build their
                // own intents.
                Intent intent=new Intent(mContext,HomeQuerenActivity.class);
                String orderId = data.get(position).getOrderId();
                String orderType = data.get(position).getOrderType();
                String orderState = data.get(position).getOrderState();
               Log.d("Tag","orderState"+orderState);
                Log.d("Tag",orderId+orderType+orderState);
                // Routes by the order's state string: "1" opens HomeQuerenActivity with the id and
                // type, "2" or "3" opens ServiceContentActivity, "4" to "6" return to
                // HomeActivity; any other state starts nothing.
                if(orderState.equals("1")){
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("orderType",orderType);
                    startActivity(intent);
                }else if(orderState.equals("2")||orderState.equals("3")){
                    Intent intent1=new Intent(mContext,ServiceContentActivity.class);
                    intent1.putExtra("orderId",orderId);
                    intent1.putExtra("isTrue","false");
                    intent1.putExtra("isCancel","false");
                    startActivity(intent1);
                }else if(orderState.equals("4")||orderState.equals("5")||orderState.equals("6")){
                    Intent intent2=new Intent(mContext, HomeActivity.class);
                    intent2.putExtra("FLAG","OrderResearchActivity");
                    intent2.putExtra("TAG","success");
                    intent2.putExtra("orderId",orderId);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing HomeActivity in the task and
                    // finishes the activities above it instead of stacking a new copy; FLAG names
                    // this screen and TAG carries "success".
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                }
              Log.d("Tag","orderId"+orderId);

            }
        });
        lv_finishOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext,OrderInforCompletActivity.class);
                // position indexes into list, the same object given to SelectFinishOrderAdapter,
                // so row n maps to order n.
                intent.putExtra("orderId",list.get(position).getOrderId());
                startActivity(intent);
            }
        });
        lv_cancelOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext,OrderInforCancelActivity.class);
                // Same pattern as above, reading the list that backs CancelOrderAdapter.
                intent.putExtra("orderId",listCancel.get(position).getOrderId());
                startActivity(intent);
            }
        });
    }

    /**
     * Starts three asynchronous queries against HttpUrl.QUERYORDER one after another without
     * waiting; they may complete in any order, and each callback only touches its own list view
     * and field. Each sends the token stored under "Token" in SharedUtil.
     */
    private void initRootViewData() {
        //已接订单
        RequestParams paramsOrder=new RequestParams(HttpUrl.QUERYORDER);
        String token = SharedUtil.getString(mContext, "Token");
        paramsOrder.addBodyParameter("Token", token);
        // Here and for finished orders, orderState travels in the query string.
        paramsOrder.addQueryStringParameter("orderState","0");
        orderRequest = x.http().post(paramsOrder, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // Only this request uses a progress callback, so the dialog is created once here
                // and shown again on later starts.
                if (dialog == null) {
                    dialog = LoadingProgressDialog.createDialog(mContext);
                    dialog.setMessage("努力加载中...");
                }
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                Log.d("Tag", result);
                if (result != null) {
                    dialog.dismiss();
                    Gson gson=new Gson();
                    SelectOrderModel orderModel = gson.fromJson(result, SelectOrderModel.class);
                    String flag = orderModel.getFlag();
                    // Flag "1" fills the list; "-1" and "-3" only show an alert with a button that
                    // does nothing; "-2" shows a forced-logout alert. Any other flag leaves the
                    // list view unchanged.
                    if("1".equals(flag)){
                        data = orderModel.getMessage();
                        SelectOrderAdapter adapter=new SelectOrderAdapter(mContext,data);
                        lv_order.setAdapter(adapter);
                    }else if("-1".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("系统异常，请重新登录！").setPositiveButton("确定",null).show();
                    }else if("-2".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears SharedUtil's stored data before opening login and closing
                                // this screen.
                                SharedUtil.clearData(mContext);
                                startActivity(new Intent(mContext,LoginActivity.class));
                                finish();
                            }
                        }).show();
                    }else if("-3".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("暂无订单信息！").setPositiveButton("确定",null).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only this request's error path dismisses the loading dialog; the other two only
                // show a toast.
                dialog.dismiss();
                Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
        //已完成订单
        RequestParams paramsFinishOrder=new RequestParams(HttpUrl.QUERYORDER);
        paramsFinishOrder.addBodyParameter("Token", token);
        paramsFinishOrder.addQueryStringParameter("orderState","1");
        // Plain CommonCallback with no onStarted, so this request never shows the dialog, though
        // its success path still dismisses it.
        finishOrderRequest = x.http().post(paramsFinishOrder, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result!=null){
                    dialog.dismiss();
                    Gson gson=new Gson();
                    SelectOrderModel orderModel=gson.fromJson(result,SelectOrderModel.class);
                    String flag = orderModel.getFlag();
                    if("1".equals(flag)){
                        // Replacing list swaps the object the click handler reads; the adapter
                        // built next gets the same reference.
                        list = orderModel.getMessage();
                        SelectFinishOrderAdapter adapter=new SelectFinishOrderAdapter(mContext,list);
                        lv_finishOrder.setAdapter(adapter);
                    }else if("-1".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("系统异常，请重新登录！").setPositiveButton("确定",null).show();
                    }else if("-2".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedUtil.clearData(mContext);
                                startActivity(new Intent(mContext,LoginActivity.class));
                                finish();
                            }
                        }).show();
                    }else if("-3".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("暂无订单信息！").setPositiveButton("确定",null).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        //已取消订单
        RequestParams paramsCancel=new RequestParams(HttpUrl.QUERYORDER);
        paramsCancel.addBodyParameter("Token", token);
        // Unlike the two requests above, orderState "7" is sent as a body parameter.
        paramsCancel.addBodyParameter("orderState","7");
        cancelOrderRequest = x.http().post(paramsCancel, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result!=null){
                    dialog.dismiss();
                    Gson gson=new Gson();
                    SelectOrderModel orderModel=gson.fromJson(result,SelectOrderModel.class);
                    String flag = orderModel.getFlag();
                    if("1".equals(flag)){
                        listCancel = orderModel.getMessage();
                        CancelOrderAdapter adapter=new CancelOrderAdapter(mContext,listCancel);
                        lv_cancelOrder.setAdapter(adapter);
                    }else if("-1".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("系统异常,请重新登录！").setPositiveButton("确定",null).show();
                    }else if("-2".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedUtil.clearData(mContext);
                                startActivity(new Intent(mContext,LoginActivity.class));
                                finish();
                            }
                        }).show();
                    }else if("-3".equals(flag)){
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("暂无订单信息！").setPositiveButton("确定",null).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps pending callbacks from showing dialogs or toasts
        // on a finished activity.
        orderRequest.cancel();
        finishOrderRequest.cancel();
        cancelOrderRequest.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return://返回
                finish();
                break;
        }
    }

    @Override
    public void onScrollChanged(ChongXieScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Forwards the scroll position reported by the custom scroll view back to that same view.
        scrollView.scrollTo(x,y);
    }
}
