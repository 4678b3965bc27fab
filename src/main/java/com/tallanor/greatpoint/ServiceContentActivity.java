/*
 * Shows the service items and total for one order, tracks whether the user has confirmed or
 * cancelled, and lets the worker finish the service. Intent extras seed orderId, isTrue and
 * isCancel. showStatus turns the two flags into the status text and the button state. Two static
 * push callbacks, set in onCreate and cleared in onDestroy, update those flags when a push for the
 * same order id arrives. Finishing posts the order id with the stored Token: flag 1 returns to
 * HomeActivity with TAG "success", -2 forces a logout, and any other flag shows a failure notice.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallanor.greatpoint.adapter.ServerAdapter;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.inteface.CancelCallBack;
import com.tallanor.greatpoint.inteface.ConfirmCallBack;
import com.tallanor.greatpoint.model.CancelModel;
import com.tallanor.greatpoint.model.ConfirmModel;
import com.tallanor.greatpoint.model.ReturnModel;
import com.tallanor.greatpoint.model.ServerModel;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：服务内容界面,等待用户确认并完成服务
 */
public class ServiceContentActivity extends BaseActivity implements View.OnClickListener {
    //用户确认订单的回调
    public static ConfirmCallBack confirmCallBack;
    //用户取消订单的回调
    public static CancelCallBack cancelCallBack;
    Context mContext;
    private ImageView backIv;
    private TextView statusTv;
    private ListView serverLv;
    private TextView totalTv;
    private Button finishBtn;
    //订单号
    private String orderId;
    //用户是否已确认 "true"/"false"
    private String isTrue;
    //订单是否已取消 "true"/"false"
    private String isCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_content);
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
        initData();
        // Like the cancel callback below, this one acts only when the pushed orderId equals this
        // screen's; it only changes the status text and never touches the finish button.
        confirmCallBack = new ConfirmCallBack() {
            @Override
            public void confirmCallBack(String pushJson, int notificationId) {
                Gson gson = new Gson();
                ConfirmModel confirmModel = gson.fromJson(pushJson, ConfirmModel.class);
                if (confirmModel != null && orderId != null && orderId.equals(confirmModel.getOrderId())) {
                    isTrue = "true";
                    // Rendering again through showStatus keeps an earlier cancellation in front,
                    // because cancel is checked first.
                    showStatus();
                }
            }
        };
        cancelCallBack = new CancelCallBack() {
            @Override
            public void cancelCallBack(String pushJson, int notificationId) {
                Gson gson = new Gson();
                CancelModel cancelModel = gson.fromJson(pushJson, CancelModel.class);
                if (cancelModel != null && orderId != null && orderId.equals(cancelModel.getOrderId())) {
                    // isCancel is set before showStatus, so the button is disabled even before the
                    // notice is answered.
                    isCancel = "true";
                    showStatus();
                    // The notice cannot be dismissed with back; its button opens HomeActivity with
                    // TAG "cancel" and closes this screen.
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("用户已取消订单，原因：" + cancelModel.getCancelReason()).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, HomeActivity.class);
                            intent.putExtra("FLAG", "ServiceContentActivity");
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
        super.onDestroy();
        // Both static callbacks are cleared, so pushes stop reaching this destroyed screen and the
        // fields drop their reference to it.
        confirmCallBack = null;
        cancelCallBack = null;
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.service_back_iv);
        statusTv = (TextView) findViewById(R.id.service_status_tv);
        serverLv = (ListView) findViewById(R.id.service_lv);
        totalTv = (TextView) findViewById(R.id.service_total_tv);
        finishBtn = (Button) findViewById(R.id.service_finish_btn);
        backIv.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // Values other than "true", including a missing extra, count as false in showStatus.
        isTrue = intent.getStringExtra("isTrue");
        isCancel = intent.getStringExtra("isCancel");
        // showStatus runs before the request, so the status is correct even if the item list never
        // loads.
        showStatus();
        RequestParams params = new RequestParams(HttpUrl.GETPAYINFO);
        params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        params.addBodyParameter("orderId", orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("Tag", "服务内容:" + result);
                Gson gson = new Gson();
                ServerModel serverModel = gson.fromJson(result, ServerModel.class);
                if (serverModel == null) {
                    return;
                }
                // A flag of 1 fills the list with a new ServerAdapter and shows goodsTotal as
                // text; flags other than 1 and -2 leave the list empty.
                if (serverModel.getFlag() == 1) {
                    serverLv.setAdapter(new ServerAdapter(mContext, serverModel.getMessage()));
                    totalTv.setText("" + serverModel.getGoodsTotal());
                } else if (serverModel.getFlag() == -2) {//令牌有误,登录异常
                    forceLogout();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("Tag", "获取服务内容失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //显示用户是否确认
    private void showStatus() {
        // Cancellation takes priority over confirmation, and only this branch disables the button;
        // nothing enables it again. Example: isTrue "true" with isCancel null shows the confirmed
        // text and leaves the button enabled.
        if ("true".equals(isCancel)) {
            statusTv.setText("用户已取消订单");
            finishBtn.setEnabled(false);
        } else if ("true".equals(isTrue)) {
            statusTv.setText("用户已确认");
        } else {
            statusTv.setText("等待用户确认");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_back_iv:
                finish();
                break;
            case R.id.service_finish_btn://完成服务
                // Finishing does not check isTrue, so it can run while still waiting for the user;
                // only the cancellation path blocks it, by disabling the button.
                finishService();
                break;
        }
    }

    private void finishService() {
        // Each tap posts again, and nothing blocks a second tap while a request is pending.
        RequestParams params = new RequestParams(HttpUrl.FINISHORDERSERVICE);
        params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        params.addBodyParameter("orderId", orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("Tag", "完成服务:" + result);
                Gson gson = new Gson();
                ReturnModel returnModel = gson.fromJson(result, ReturnModel.class);
                if (returnModel == null) {
                    return;
                }
                if (returnModel.getFlag() == 1) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.putExtra("FLAG", "ServiceContentActivity");
                    intent.putExtra("TAG", "success");
                    intent.putExtra("orderId", orderId);
                    // If a HomeActivity is already in this task, CLEAR_TOP closes every activity
                    // above it before the intent is delivered, so the service screens don't stay
                    // on the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (returnModel.getFlag() == -2) {//令牌有误,登录异常
                    forceLogout();
                } else {
                    // Flags other than 1 and -2 show this notice with no button action and leave
                    // the screen open for another try.
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("完成服务失败！").setPositiveButton("确定", null).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged; the user sees nothing.
                Log.d("Tag", "完成服务失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Used by both requests for flag -2. After the notice, stored data is cleared, LoginActivity
     * opens and this screen closes. The notice is cancelable, so the back key skips all three
     * steps.
     */
    private void forceLogout() {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedUtil.clearData(mContext);
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        }).show();
    }
}
