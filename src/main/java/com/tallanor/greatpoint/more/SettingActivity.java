/*
 * Runs the settings screen reached from the home flow. onCreate builds the view, then init finds
 * every row and gives all of them one shared click listener, which switches on the clicked view's
 * id. Most rows start another activity. The app-update row shows a fixed message dialog. The
 * logout row asks for confirmation before acting. On confirmation, clearJpushId posts an empty
 * registration id with the stored Token, SharedUtil data is cleared, LoginActivity is started, and
 * both HomeActivity.instance and this activity are finished.
 */
package com.tallanor.greatpoint.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.HomeActivity;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.WindowsUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends BaseActivity {

    LinearLayout mLinearLayoutChakan;
    LinearLayout mLinearLayoutUpdatePwd;
    LinearLayout mLinearLayoutForBack;
    LinearLayout mLinearLayoutOut;
    LinearLayout mLinearLayoutAppUpdate;
    LinearLayout mLinearLayoutCallus;
    LinearLayout mLinearLayoutBanben;
    /**
     * The activity itself, kept so the anonymous listeners and the request code can pass it where
     * a Context is needed.
     */
    Context mContext;
    /**
     * A single field reused by every navigation branch; each click overwrites the previous Intent
     * before starting it.
     */
    Intent mIntent;
    ImageView forgetPwd_ImageView_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        // The views must be found before events are wired, because initRootViewEvent dereferences
        // every field that initRootViewFind assigns.
        init();
    }

    private void init() {
        initRootViewFind();
        initRootViewData();
        initRootViewEvent();
    }

    private void initRootViewFind() {

        mLinearLayoutChakan = (LinearLayout) findViewById(R.id.Setting_Layout_chakanziliao);
        mLinearLayoutUpdatePwd = (LinearLayout) findViewById(R.id.Setting_Layout_UpdatePwd);
        mLinearLayoutForBack = (LinearLayout) findViewById(R.id.Setting_Layout_Yijianfankui);
        mLinearLayoutOut = (LinearLayout) findViewById(R.id.Setting_Layout_Out);
        mLinearLayoutAppUpdate = (LinearLayout) findViewById(R.id.Setting_Layout_UpdateApp);
        mLinearLayoutCallus = (LinearLayout) findViewById(R.id.Setting_Layout_Callus);
        mLinearLayoutBanben = (LinearLayout) findViewById(R.id.Setting_Layout_Banben);

        forgetPwd_ImageView_left = (ImageView) findViewById(R.id.forgetPwd_ImageView_left);

    }

    private void initRootViewData() {
    }

    private void initRootViewEvent() {
        // Every row and the back icon use this one listener. Any id without a matching case is
        // ignored.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.forgetPwd_ImageView_left:
                        finish();
                        break;
                    //查看资料
                    case R.id.Setting_Layout_chakanziliao:
                        mIntent = new Intent(mContext, PersonalInformationActivity.class);
                        startActivity(mIntent);
                        break;
                    // 修改密码
                    case R.id.Setting_Layout_UpdatePwd:
                        mIntent = new Intent(mContext, UpdatePwdActivity.class);
                        startActivity(mIntent);
                        break;
                    // app更新
                    case R.id.Setting_Layout_UpdateApp:
                        // The dialog is shown before its window is resized and given a custom
                        // layout, because AlertDialog installs its own content when first shown
                        // and would replace anything set earlier.
                        final AlertDialog dlog = new AlertDialog.Builder(mContext).create();
                        dlog.show();
                        Window window1 = dlog.getWindow();
                        // The size is two thirds of the screen width by a quarter of its height; a
                        // 1080x1920 screen gives 720x480.
                        dlog.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3, WindowsUtils.getScreenHeight(mContext)/4);
                        window1.setContentView(R.layout.dialog_click);
                        TextView textview1=(TextView)window1.findViewById(R.id.dialog_message);
                        textview1.setText("当前已是最新版本!");
                        Button ok = (Button) window1.findViewById(R.id.sure);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlog.cancel();
                            }
                        });
                        break;
                    // 一键反馈
                    case R.id.Setting_Layout_Yijianfankui:
                        mIntent = new Intent(mContext, ForBackActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.Setting_Layout_Callus:
                        mIntent = new Intent(mContext, Callus.class);
                        startActivity(mIntent);
                        break;
                    // 版本信息
                    case R.id.Setting_Layout_Banben:
                        mIntent = new Intent(mContext, BanbenMessageActivity.class);
                        startActivity(mIntent);
                        break;
                    // 退出登录
                    case R.id.Setting_Layout_Out:

                        // The logout confirmation uses the same show-then-replace sequence, but
                        // with the dialog_back layout, which has separate cancel and confirm
                        // buttons.
                        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3, WindowsUtils.getScreenHeight(mContext)/4);
                        window.setContentView(R.layout.dialog_back);
                        TextView textView=(TextView)window.findViewById(R.id.dialog_message);
                        textView.setText("确定退出?");
                        Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
                        Button sure_btn = (Button) window.findViewById(R.id.sure_btn);
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.cancel();
                            }
                        });
                        sure_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // clearJpushId reads the stored Token into its request
                                // synchronously, so calling it before SharedUtil.clearData lets
                                // the request still carry the token.
                                clearJpushId();
                                SharedUtil.clearData(mContext);
                                mIntent = new Intent(mContext, LoginActivity.class);
                                // If LoginActivity is already in the task, CLEAR_TOP finishes the
                                // activities above it instead of stacking a new copy on top.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mIntent);

                                // HomeActivity keeps a static instance. Finishing it here,
                                // together with this screen, stops the back button from leading
                                // out of the login page into the signed-in screens.
                                HomeActivity.instance.finish();
                                finish();
                            }
                        });
                        break;
                }

            }
        };

        // Only the views registered below ever reach the switch.
        mLinearLayoutChakan.setOnClickListener(listener);
        mLinearLayoutUpdatePwd.setOnClickListener(listener);
        mLinearLayoutForBack.setOnClickListener(listener);
        mLinearLayoutOut.setOnClickListener(listener);
        mLinearLayoutAppUpdate.setOnClickListener(listener);
        mLinearLayoutCallus.setOnClickListener(listener);
        mLinearLayoutBanben.setOnClickListener(listener);
        forgetPwd_ImageView_left.setOnClickListener(listener);

    }
    /**
     * Sends Token plus an empty registrationId to HttpUrl.JPUSHUPDATE and returns at once. The
     * request runs asynchronously and every callback is empty, so neither success nor failure
     * changes anything in the app.
     */
    public void clearJpushId(){
        RequestParams params = new RequestParams(HttpUrl.JPUSHUPDATE);
        params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        params.addBodyParameter("registrationId","");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
