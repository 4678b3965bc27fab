/*
 * Changes the signed-in user's password. The confirm button runs local checks in a fixed order:
 * both fields non-empty, new password at least 6 characters, new password not all digits. Only
 * input that passes all three reaches updatePWD, which posts the old password, the new password
 * and the stored Token. updatePWD then parses the reply into a SubmitModel and branches on its
 * flag string: "1" means success, and "-2" clears stored data and returns to login. The other
 * known flags each show a dialog.
 */
package com.tallanor.greatpoint.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.SubmitModel;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.WindowsUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdatePwdActivity extends BaseActivity {

    Button mButtonActure;
    EditText write_old_pwd;
    EditText write_new_pwd;
    /**
     * The activity itself, used as the Context by the dialogs, toasts and intents created inside
     * the anonymous callbacks.
     */
    Context mContext;
    Intent mIntent;
    ImageView forgetPwd_ImageView_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the window feature cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_pwd);
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        init();
    }

    private void init() {
        initRootViewFind();
        // Views are looked up before listeners are attached, since initRootViewEvent dereferences
        // the fields assigned in initRootViewFind.
        initRootViewEvent();
    }

    private void initRootViewFind() {
        mButtonActure = (Button) findViewById(R.id.Updata_Button_acture);
        write_old_pwd = (EditText) findViewById(R.id.write_old_pwd);
        write_new_pwd = (EditText) findViewById(R.id.write_new_pwd);
        forgetPwd_ImageView_left = (ImageView) findViewById(R.id.forgetPwd_ImageView_left);
    }

    /**
     * Reads both EditTexts at call time, so the values sent are whatever the fields hold when the
     * confirm button passes validation.
     */
    private void updatePWD() {
        RequestParams params = new RequestParams(HttpUrl.UPDATEPASSWORD);
        // Reads the session Token saved at login. It goes into the body together with both
        // passwords.
        String token = SharedUtil.getString(mContext,"Token");
        params.addBodyParameter("oldPassWord", write_old_pwd.getText().toString());
        params.addBodyParameter("newPassWord", write_new_pwd.getText().toString());
        params.addBodyParameter("Token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null body does nothing: no message is shown and the screen stays open.
                if (result != null) {
                    Log.e("666", "1");
                    Gson gson = new Gson();
                    Log.e("666", "2");
                    SubmitModel updatePwdRegister = gson.fromJson(result, SubmitModel.class);
                    Log.e("666", "3");
                    // Each flag is compared as "X".equals(flag), so a null flag or one outside
                    // "1", "0", "-1", "-2", "-3" and "-4" matches no branch and shows nothing.
                    if ("1".equals(updatePwdRegister.getFlag())) {
                        Toast.makeText(mContext, "修改成功!", Toast.LENGTH_SHORT).show();
                        // On success the user is sent to LoginActivity and this screen closes.
                        // Stored data is not cleared on this path, unlike the "-2" branch.
                        startActivity(new Intent(mContext,LoginActivity.class));
                        finish();
                    } else if ("0".equals(updatePwdRegister.getFlag())) {
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("数据库更新错误！").setPositiveButton("确定", null).show();
                    } else if ("-1".equals(updatePwdRegister.getFlag())) {
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("系统异常,请重新登录！").setPositiveButton("确定", null).show();
                    } else if ("-2".equals(updatePwdRegister.getFlag())) {
                        // Stored data is cleared and login reopened only when the user taps the
                        // positive button, not when the dialog appears.
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedUtil.clearData(mContext);
                                startActivity(new Intent(mContext, LoginActivity.class));
                                finish();
                            }
                        }).show();
                    } else if ("-3".equals(updatePwdRegister.getFlag())) {

                        // Flags "-3" and "-4" reuse the single-button dialog_click layout and the
                        // same show-then-size sequence as the local validation errors. Only the
                        // message differs.
                        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3, WindowsUtils.getScreenHeight(mContext)/4);
                        window.setContentView(R.layout.dialog_click);
                        TextView textview=(TextView)window.findViewById(R.id.dialog_message);
                        textview.setText("新密码和旧密码不能相同");
                        Button ok = (Button) window.findViewById(R.id.sure);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.cancel();
                            }
                        });


                    } else if ("-4".equals(updatePwdRegister.getFlag())) {
                        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3, WindowsUtils.getScreenHeight(mContext)/4);
                        window.setContentView(R.layout.dialog_click);
                        TextView textview=(TextView)window.findViewById(R.id.dialog_message);
                        textview.setText("旧密码与原密码不一致");
                        Button ok = (Button) window.findViewById(R.id.sure);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.cancel();
                            }
                        });


                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or server error ends here with a toast. The fields keep their
                // contents, so the user can retry.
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

    private void initRootViewEvent() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {


                    case R.id.forgetPwd_ImageView_left:
                        finish();
                        break;

                    // Both checks are computed before any branch, but the empty-field test comes
                    // first. An empty new password therefore shows the empty message, not the
                    // length one.
                    case R.id.Updata_Button_acture:
                        int num = write_new_pwd.getText().length();
                        // matches needs the whole string to be ASCII digits. "123456" is true and
                        // blocks the request; "abc123" is false and can proceed.
                        boolean result = write_new_pwd.getText().toString().matches("[0-9]+");

                        // Either field being empty stops the request, even though the old
                        // password's length is otherwise never checked.
                        if (write_old_pwd.getText().length() == 0 || write_new_pwd.getText().length() == 0) {
                            final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
                            dlg.show();
                            Window window = dlg.getWindow();
                            dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3, WindowsUtils.getScreenHeight(mContext)/4);
                            window.setContentView(R.layout.dialog_click);
                            TextView textview=(TextView)window.findViewById(R.id.dialog_message);
                            textview.setText("密码不能为空");
                            Button ok = (Button) window.findViewById(R.id.sure);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlg.cancel();
                                }
                            });
                        } else if (num < 6) {
                            // Reached when both fields are filled but the new password is shorter
                            // than 6. For example, "abc12" has length 5 and lands here.
                            final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
                            dlg.show();
                            Window window = dlg.getWindow();
                            dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3, WindowsUtils.getScreenHeight(mContext)/4);
                            window.setContentView(R.layout.dialog_click);
                            TextView textview=(TextView)window.findViewById(R.id.dialog_message);
                            textview.setText("新密码不能少于6位");
                            Button ok = (Button) window.findViewById(R.id.sure);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlg.cancel();
                                }
                            });
                        } else if (result) {
                            // Pure-digit passwords are rejected with a toast rather than the
                            // custom dialog the other checks use.
                            Toast.makeText(mContext, "密码不能为纯数字!", Toast.LENGTH_SHORT).show();
                        } else {
                            //只有当新密码不少于6位而且不是纯数字时才能够更改密码
                            updatePWD();
                        }
                        break;

                }

            }
        };

        // Only the confirm button and the back icon are registered, so only these two ids reach
        // the switch.
        mButtonActure.setOnClickListener(listener);
        forgetPwd_ImageView_left.setOnClickListener(listener);
    }
}
