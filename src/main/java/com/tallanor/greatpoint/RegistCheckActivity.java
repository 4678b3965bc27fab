/*
 * Loads and lists the check messages for a registration. It posts the "Token" held in SharedUtil
 * to GETSIGN and fills a ListView with the returned entries through CheckMessageAdapter. A
 * progress dialog created in the request's onStarted stays up until onSuccess or onError dismisses
 * it, so both callbacks depend on onStarted having run first. Flags 1 and -1 populate the list and
 * then clear the SharedUtil data; flag -2 forces a return to login. The back arrow clears stored
 * data and opens RegistWriteMesageMainActivity.
 */
package com.tallanor.greatpoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.adapter.CheckMessageAdapter;
import com.tallanor.greatpoint.model.CheckMsgModel;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegistCheckActivity extends BaseActivity {

    Context mContext;
    Intent mIntent;
    ImageView mImageViewLeft;
    ProgressDialog dialog;
    ListView lv_messageCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist_check);
        MyApplication.getInstance().addActivity(this);
        mContext=this;
        init();
    }

    /**
     * The order is needed: the request callback writes to lv_messageCheck and the event setup
     * attaches to mImageViewLeft, so both views must be found first.
     */
    private void init() {
        initRootViewFind();
        initRootViewData();
        initRootViewEvent();
    }

    private void initRootViewFind() {

        mImageViewLeft = (ImageView) findViewById(R.id.RegistCheck_ImageView_Left);
        lv_messageCheck = (ListView) findViewById(R.id.lv_messageCheck);
    }

    private void initRootViewData() {

        RequestParams params = new RequestParams(HttpUrl.GETSIGN);
        // This token is the one RegistActivity.nextOne saved after a successful registration.
        String token = SharedUtil.getString(mContext, "Token");
        params.addBodyParameter("Token", token);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // The dialog is dismissed before parsing, so it still closes if the body is
                    // not valid JSON.
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int flag = jsonObject.getInt("flag");
                        switch (flag) {
                            // Flags 1 and -1 run the same steps: parse into CheckMsgModel with
                            // Gson, bind its message list to the ListView, then clear the
                            // SharedUtil data.
                            case 1:
                                Gson gson = new Gson();
                                CheckMsgModel checkMsg = gson.fromJson(result, CheckMsgModel.class);
                                List<CheckMsgModel.CheckMsgEntity> data = checkMsg.getMessage();
                                CheckMessageAdapter adapter = new CheckMessageAdapter(mContext, data);
                                lv_messageCheck.setAdapter(adapter);
                                SharedUtil.clearData(mContext);
                                break;

                            case -1:
                                Gson gson1 = new Gson();
                                CheckMsgModel checkMsg1 = gson1.fromJson(result, CheckMsgModel.class);
                                List<CheckMsgModel.CheckMsgEntity> data1 = checkMsg1.getMessage();
                                CheckMessageAdapter adapter1 = new CheckMessageAdapter(mContext, data1);
                                lv_messageCheck.setAdapter(adapter1);
                                SharedUtil.clearData(mContext);
                                break;

                            case -2:
                                //账号在另一台设备上登录，您被强制退出
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("账号在另一台设备上登录，您被强制退出!")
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

                            case -3:
                                //无数据
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("暂无数据!")
                                        .setPositiveButton("确定",
                                                null).show();
                                break;

                            // Any other flag leaves the list unbound and shows nothing.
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
                dialog.dismiss();
                Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // The two true arguments make the dialog indeterminate and cancelable by the user.
                // This field is the one that onSuccess and onError dismiss.
                dialog = ProgressDialog.show(mContext, "请稍等", "数据正在加载...", true, true);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });

    }

    private void initRootViewEvent() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // This path does not finish the activity. The slide_*2 animations give the
                    // transition its own direction.
                    case R.id.RegistCheck_ImageView_Left:
                        SharedUtil.clearData(mContext);
                        mIntent = new Intent(mContext, RegistWriteMesageMainActivity.class);
                        startActivity(mIntent);
                        RegistCheckActivity.this.overridePendingTransition(R.anim.slide_left_intent2,R.anim.slide_right_intent2);
                        break;
                }
            }
        };
        mImageViewLeft.setOnClickListener(listener);
    }
}
