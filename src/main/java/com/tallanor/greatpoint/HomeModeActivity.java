/*
 * Lets the user pick an order-taking mode, coded "0", "1" or "2", and reports the choice back to
 * the screen that opened it. The current mode arrives as the "currentPos" extra and decides which
 * row shows its check mark. Tapping a row posts that code with the stored Token, and only a server
 * flag of "1" ends the screen with RESULT_OK and a "mode" extra. A flag of "-2" leads to a logout
 * notice instead, while any other flag or a network error leaves the screen open and unchanged.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.model.SubmitModel;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：选择接单模式(0:全部 1:实时 2:预约)
 */
public class HomeModeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate before initView runs, so the request callbacks and dialogs
     * can use it as their Context.
     */
    Context mContext;
    private ImageView backIv;
    private LinearLayout allLl;
    private LinearLayout realTimeLl;
    private LinearLayout reserveLl;
    private TextView allCheckTv;
    private TextView realTimeCheckTv;
    private TextView reserveCheckTv;
    //当前的接单模式
    private String currentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_mode);
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.mode_back_iv);
        allLl = (LinearLayout) findViewById(R.id.mode_all_ll);
        realTimeLl = (LinearLayout) findViewById(R.id.mode_realtime_ll);
        reserveLl = (LinearLayout) findViewById(R.id.mode_reserve_ll);
        allCheckTv = (TextView) findViewById(R.id.mode_all_check);
        realTimeCheckTv = (TextView) findViewById(R.id.mode_realtime_check);
        reserveCheckTv = (TextView) findViewById(R.id.mode_reserve_check);

        // A missing extra gives null, which matches none of the three codes, so every check mark
        // stays hidden; INVISIBLE rather than GONE keeps each row the same size whether or not it
        // is marked.
        currentPos = getIntent().getStringExtra("currentPos");
        allCheckTv.setVisibility("0".equals(currentPos) ? View.VISIBLE : View.INVISIBLE);
        realTimeCheckTv.setVisibility("1".equals(currentPos) ? View.VISIBLE : View.INVISIBLE);
        reserveCheckTv.setVisibility("2".equals(currentPos) ? View.VISIBLE : View.INVISIBLE);

        backIv.setOnClickListener(this);
        allLl.setOnClickListener(this);
        realTimeLl.setOnClickListener(this);
        reserveLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the row that is already checked still sends a request; nothing here skips an
        // unchanged mode.
        switch (v.getId()) {
            case R.id.mode_back_iv:
                finish();
                break;
            case R.id.mode_all_ll://全部
                chooseMode("0");
                break;
            case R.id.mode_realtime_ll://实时
                chooseMode("1");
                break;
            case R.id.mode_reserve_ll://预约
                chooseMode("2");
                break;
        }
    }

    //提交接单模式
    private void chooseMode(final String orderType) {
        // Each tap starts its own request, and nothing blocks a second tap while one is still
        // pending.
        RequestParams params = new RequestParams(HttpUrl.CHOOSEMODE);
        params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        params.addBodyParameter("orderType", orderType);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("Tag", "选择模式:" + result);
                Gson gson = new Gson();
                // A reply that parses to null, such as an empty body, is ignored; a body that is
                // not valid JSON makes Gson throw inside this callback instead.
                SubmitModel submitModel = gson.fromJson(result, SubmitModel.class);
                if (submitModel != null) {
                    if ("1".equals(submitModel.getFlag())) {
                        Intent intent = new Intent();
                        // The caller reads "mode" for the code just chosen and "isOrderFlag" fixed
                        // at "1"; these only reach it if it started this screen for a result.
                        intent.putExtra("mode", orderType);
                        intent.putExtra("isOrderFlag", "1");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if ("-2".equals(submitModel.getFlag())) {//令牌有误,登录异常
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing stored data drops the rejected Token before login
                                // starts again; the notice is cancelable, so the back key closes
                                // it and skips the logout.
                                SharedUtil.clearData(mContext);
                                startActivity(new Intent(mContext, LoginActivity.class));
                                finish();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure is only logged; the user gets no message and may simply tap again.
                Log.d("Tag", "选择模式失败");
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
