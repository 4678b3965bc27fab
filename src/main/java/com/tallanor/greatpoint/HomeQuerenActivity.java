/*
 * Shows a taken order for confirmation and hands it on to service selection. onCreate reads the
 * "orderId" and "orderType" extras and posts the order id with the stored Token to load the
 * address, phone and dates. Only a flag of 1 fills orderInfo, which the start button needs before
 * it can look up the order's city from its coordinates and open ChoiceServiceActivity with the
 * order id and city id. The static cancelCallBack is assigned in onCreate and cleared in
 * onDestroy; in between, a pushed cancellation for this same order shows a notice that cannot be
 * dismissed and then returns to HomeActivity.
 */
package com.tallanor.greatpoint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.inteface.CancelCallBack;
import com.tallanor.greatpoint.model.CancelModel;
import com.tallanor.greatpoint.model.GetSureQiangDanModel;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：接单后的订单确认界面
 */
public class HomeQuerenActivity extends BaseActivity implements View.OnClickListener {
    //用户取消订单的回调
    public static CancelCallBack cancelCallBack;
    Context mContext;
    private ImageView backIv;
    private TextView addressTv;
    private TextView phoneTv;
    private TextView orderDateTv;
    private TextView receivedDateTv;
    private TextView reserveDateTv;
    private LinearLayout reserveDateLl;
    private Button startBtn;
    //订单号
    private String orderId;
    //订单类型 0:实时 1:预约
    private String orderType;
    //订单信息
    private GetSureQiangDanModel.GetSure orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_queren);
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
        initData();
        // The callback is assigned only after initView and initData, so until onCreate reaches
        // this line the static field does not point at this screen.
        cancelCallBack = new CancelCallBack() {
            @Override
            public void cancelCallBack(String pushJson, int notificationId) {
                Gson gson = new Gson();
                CancelModel cancelModel = gson.fromJson(pushJson, CancelModel.class);
                // Pushes for other orders, pushes that parse to null, and a screen opened without
                // an order id are all ignored here.
                if (cancelModel != null && orderId != null && orderId.equals(cancelModel.getOrderId())) {
                    // setCancelable(false) means the back key cannot close the notice, so the only
                    // way out is the button, which opens HomeActivity with FLAG
                    // "HomeQuerenActivity" and TAG "cancel" and closes this screen.
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("用户已取消订单，原因：" + cancelModel.getCancelReason()).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, HomeActivity.class);
                            intent.putExtra("FLAG", "HomeQuerenActivity");
                            intent.putExtra("TAG", "cancel");
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Clearing the static field drops its reference to this destroyed activity and stops later
        // pushes from showing dialogs on it.
        super.onDestroy();
        cancelCallBack = null;
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.queren_back_iv);
        addressTv = (TextView) findViewById(R.id.queren_address_tv);
        phoneTv = (TextView) findViewById(R.id.queren_phone_tv);
        orderDateTv = (TextView) findViewById(R.id.queren_orderdate_tv);
        receivedDateTv = (TextView) findViewById(R.id.queren_receiveddate_tv);
        reserveDateTv = (TextView) findViewById(R.id.queren_reservedate_tv);
        reserveDateLl = (LinearLayout) findViewById(R.id.queren_reservedate_ll);
        startBtn = (Button) findViewById(R.id.queren_start_btn);
        backIv.setOnClickListener(this);
        startBtn.setOnClickListener(this);
    }

    private void initData() {
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");
        //预约订单才显示预约时间
        if ("1".equals(orderType)) {
            reserveDateLl.setVisibility(View.VISIBLE);
        } else {
            // Any value other than "1", including a missing extra, hides the reserve-date row with
            // GONE so it takes no space.
            reserveDateLl.setVisibility(View.GONE);
        }
        // Until this request succeeds, the text views keep what the layout gives them and the
        // start button has no effect.
        RequestParams params = new RequestParams(HttpUrl.CONFIRMORDER);
        params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        params.addBodyParameter("orderId", orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("Tag", "订单确认:" + result);
                Gson gson = new Gson();
                GetSureQiangDanModel model = gson.fromJson(result, GetSureQiangDanModel.class);
                if (model == null) {
                    return;
                }
                // Flags other than 1, -2 and -3 fall through the switch and nothing is shown.
                switch (model.getFlag()) {
                    case 1:
                        // Storing orderInfo here is what lets the start button work, and it
                        // supplies the coordinates for the city lookup.
                        orderInfo = model.getMessage();
                        addressTv.setText(orderInfo.getOrderAddress());
                        phoneTv.setText(orderInfo.getUserPhone());
                        orderDateTv.setText(orderInfo.getOrderDate());
                        receivedDateTv.setText(orderInfo.getReceivedDate());
                        reserveDateTv.setText(orderInfo.getReserveDate());
                        break;
                    case -2://令牌有误,登录异常
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedUtil.clearData(mContext);
                                startActivity(new Intent(mContext, LoginActivity.class));
                                finish();
                            }
                        }).show();
                        break;
                    // A missing order closes this screen once the notice is confirmed; the case
                    // above also clears stored data and opens LoginActivity.
                    case -3:
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("此订单不存在!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load is only logged, so orderInfo stays null and the start button keeps
                // doing nothing.
                Log.d("Tag", "获取订单信息失败");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queren_back_iv:
                finish();
                break;
            case R.id.queren_start_btn://开始服务
                // A tap before a successful load is silently ignored because orderInfo is still
                // null.
                if (orderInfo != null) {
                    getLocationCity();
                }
                break;
        }
    }

    //根据订单的经纬度获取所在城市,再去选择服务
    private void getLocationCity() {
        // The coordinates are sent as strings built by concatenation, for example 30.5 becomes
        // "30.5"; no Token goes with this request.
        RequestParams params = new RequestParams(HttpUrl.GETLOCATIONCITY);
        params.addBodyParameter("lat", "" + orderInfo.getOrderLat());
        params.addBodyParameter("lng", "" + orderInfo.getOrderLng());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("Tag", "所在城市:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt, getJSONObject and getString throw JSONException if "flag", "message"
                    // or "cityId" is missing, and the catch below handles it; a flag other than 1
                    // leaves the screen open with no message.
                    if (jsonObject.getInt("flag") == 1) {
                        String cityId = jsonObject.getJSONObject("message").getString("cityId");
                        Intent intent = new Intent(mContext, ChoiceServiceActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("cityId", cityId);
                        // finish() removes this screen, so going back from service selection skips
                        // the confirmation step.
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("Tag", "获取城市失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
