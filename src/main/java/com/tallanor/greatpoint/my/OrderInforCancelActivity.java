/*
 * Displays the details of a cancelled order. It takes the order id passed in the launching intent,
 * posts it with the stored token to the cancel-info endpoint, and writes the returned address,
 * cancel time and cancel reason into three text views. The views must be found before the request
 * is sent, because the success callback writes to them. The reply's flag picks the outcome: order
 * problems show a dialog that closes the page, and session problems clear stored data and send the
 * user to login. No loading indicator is shown while the request runs.
 */
package com.tallanor.greatpoint.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderInforCancelActivity extends BaseActivity {

    private ImageView iv_fanhui;
    private ProgressDialog dialog;
    Context mContext;
    private TextView tv_cancel_time,tv_cancel_cause,tv_cancel_address;
    /**
     * Read from the intent extra "orderId" when the data is loaded, then sent as a request field.
     */
    String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the back image and the three text views looked up below.
        setContentView(R.layout.activity_dingdanxiangqin_quxiao);
        mContext = this;
        initRootViewFind();
        initRootViewEvent();
        initRootViewData();
        MyApplication.getInstance().addActivity(this);
    }

    private void initRootViewFind() {
        iv_fanhui=(ImageView) findViewById(R.id.iv_fanhui);
        tv_cancel_time=(TextView) findViewById(R.id.tv_cancel_time);
        tv_cancel_cause=(TextView) findViewById(R.id.tv_cancel_cause);
        tv_cancel_address=(TextView) findViewById(R.id.tv_cancel_address);
    }

    private void initRootViewEvent() {
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRootViewData() {
        RequestParams paramsCancelInfo = new RequestParams(HttpUrl.GETCANCELORDERINFO);
        String token = SharedUtil.getString(mContext, "Token");
        // The launching activity must put the order id under the key "orderId". Without it, the
        // value logged and sent on the next lines is null.
        orderId=getIntent().getStringExtra("orderId");
        Log.e("666", orderId);
        paramsCancelInfo.addBodyParameter("Token",token);
        // Both values go in the form body. The completed-order screen sends the id in the query
        // string instead.
        paramsCancelInfo.addBodyParameter("orderId",orderId);
        x.http().post(paramsCancelInfo, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                // A null body is ignored and nothing is shown.
                if (result != null) {
                    Log.e("666", result);
                    try {
                        Log.e("666", "1");
                        JSONObject json = new JSONObject(result);
                        int flag = json.getInt("flag");
                        Log.e("666", "2");
                        switch (flag) {
                            // Flags -4 (bad order state) and -3 (order not found) concern only
                            // this order. Confirming just closes the page and leaves the stored
                            // session intact.
                            case -4:
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("订单状态出现异常，请联系开发人员!")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        finish();
                                                    }
                                                }).show();
                                break;
                            case -3:
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("此订单不存在!")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        finish();
                                                    }
                                                }).show();
                                break;
                            // Flag -2 means the account was logged in elsewhere. Stored data is
                            // cleared before login opens, so the old token is not reused.
                            case -2:
                                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        SharedUtil.clearData(mContext);
                                                        startActivity(new Intent(mContext, LoginActivity.class));
                                                        finish();
                                                    }
                                                }).show();
                                break;
                            // Unlike the profile page, -1 here is handled the same as -2: stored
                            // data is cleared and login is opened.
                            case -1:
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("系统异常,请重新登录!")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        SharedUtil.clearData(mContext);
                                                        startActivity(new Intent(mContext, LoginActivity.class));
                                                        finish();
                                                    }
                                                }).show();
                                break;

                            case 1:
                                // The fields are read from the top level of the reply in this
                                // order. If one is missing, getString throws, the catch prints the
                                // trace, and the views after it keep their layout text. For
                                // example, a reply without cancelDate fills the address but leaves
                                // the time and cause unset.
                                tv_cancel_address.setText(json.getString("orderAddress"));
                                tv_cancel_time.setText(json.getString("cancelDate"));
                                tv_cancel_cause.setText(json.getString("cancelExplain"));
                                break;

                            // Unknown flags change nothing on screen.
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown. The page stays open with the fields still at their layout
                // text.
                Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
