/*
 * Password-recovery screen where the user enters a phone number, an SMS code and a new password.
 * Typing 11 characters of phone enables the code button. Tapping it checks the number format,
 * requests a code, and on flag "1" starts a 60-second countdown driven by mCountHandler through
 * the shared countSeconds field. Typing six or more password characters enables confirm, which
 * applies the password rules and then posts phone, code and password; flag 1 closes the screen.
 * onDestroy clears pending countdown messages.
 */
package com.tallanor.greatpoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.tallanor.greatpoint.model.GetCodeModel;
import com.tallanor.greatpoint.utils.CharCheckUtil;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetPwdActivity extends BaseActivity {
    Context mContext;
    Button mButtonQueding;
    EditText forget_phoneNum, forget_code, forget_pwd;
    ImageView mImageViewLeft;
    Intent mIntent;
    TextView forget_getYanzhen;
    /**
     * Created in forSure's onStarted and dismissed in its onSuccess or onError.
     */
    ProgressDialog dialog;
    // 校验码剩余秒数
    private int countSeconds = 60;

    /**
     * Each message decrements countSeconds, shows it and schedules the next one 1000 ms later.
     * From 60, the first message shows 59 and the sixtieth reaches 0. The sixty-first resets the
     * count to 60 and shows the retry text without scheduling more.
     */
    @SuppressLint("HandlerLeak")
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countSeconds > 0) {
                --countSeconds;
                forget_getYanzhen.setText("获取验证码(" + countSeconds + ")");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                forget_getYanzhen.setText("请重新获取验证码");
            }
        }
    };

    /**
     * 开始倒计时
     */
    private void startCountBack() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the starting value before the first tick replaces it with the bracketed
                // countdown text.
                forget_getYanzhen.setText(countSeconds + "");
                //handler自带方法实现定时器
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget_pwd);
        // Registers this activity with the application-wide MyApplication instance.
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so the handler does not keep updating views after the activity is
        // destroyed.
        mCountHandler.removeCallbacksAndMessages(null);
    }

    private void init() {
        initRootViewFind();
        initRootViewEvent();
    }

    private void initRootViewFind() {
        mButtonQueding = (Button) findViewById(R.id.ForgetPwd_button_queding);
        mImageViewLeft = (ImageView) findViewById(R.id.ForgetPwd_ImageView_left);
        forget_phoneNum = (EditText) findViewById(R.id.forget_phoneNum);
        forget_code = (EditText) findViewById(R.id.forget_code);
        forget_pwd = (EditText) findViewById(R.id.forget_pwd);
        forget_getYanzhen = (TextView) findViewById(R.id.forget_yanzhen);
        // The watchers only enable the code and confirm views; nothing here disables them again.
        forget_phoneNum.addTextChangedListener(mTextWatcher1);
        forget_pwd.addTextChangedListener(mTextWatcher2);
    }

    /**
     * Posts the phone number and veriType "1" as query parameters to the verify URL and reports
     * the returned flag.
     */
    private void getYanZhen() {
        RequestParams paramsCode=new RequestParams(HttpUrl.VERIFY);
        paramsCode.addQueryStringParameter("cellPhone",forget_phoneNum.getText().toString());
        paramsCode.addQueryStringParameter("veriType","1");
        x.http().post(paramsCode, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("666",result);
                if(result!=null){
                    Log.e("666", "1");
                    Gson gson=new Gson();
                    Log.e("666", "2");
                    GetCodeModel getCodeModel=gson.fromJson(result,GetCodeModel.class);
                    Log.e("666", "3");
                    // The flag is compared as a String. Only "1" starts the countdown, each listed
                    // negative code or "0" shows its own toast, and any other value shows nothing.
                    if ("1".equals(getCodeModel.getFlag())){
                        Log.e("666","4");
                        Toast.makeText(mContext,"发送成功!",Toast.LENGTH_SHORT).show();
                        startCountBack();
                    }else if("0".equals(getCodeModel.getFlag())){
                        Toast.makeText(mContext,"数据库更新错误!",Toast.LENGTH_SHORT).show();
                    }else if ("-1".equals(getCodeModel.getFlag())){
                        Toast.makeText(mContext,"此号码已被注册!",Toast.LENGTH_SHORT).show();
                    }else if ("-2".equals(getCodeModel.getFlag())){
                        Toast.makeText(mContext,"验证码已发送,一分钟内不可重复发送!",Toast.LENGTH_SHORT).show();
                    }else if ("-3".equals(getCodeModel.getFlag())){
                        Toast.makeText(mContext,"验证码接口错误!",Toast.LENGTH_SHORT).show();
                    }else if ("-4".equals(getCodeModel.getFlag())){
                        Toast.makeText(mContext,"短信验证方法错误！",Toast.LENGTH_SHORT).show();
                    }else if ("-5".equals(getCodeModel.getFlag())){
                        Toast.makeText(mContext,"短信验证发送失败！",Toast.LENGTH_SHORT).show();
                    }else if ("-6".equals(getCodeModel.getFlag())){
                        Toast.makeText(mContext,"短信验证失败!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
    /**
     * Sends phone, code and new password as body parameters; the flag in the reply decides the
     * outcome.
     */
    private void forSure() {
        RequestParams params = new RequestParams(HttpUrl.FORGETPWD);
        params.addBodyParameter("cellPhone",forget_phoneNum.getText().toString());
        params.addBodyParameter("veriCode",forget_code.getText().toString());
        params.addBodyParameter("passWord",forget_pwd.getText().toString());
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                dialog=ProgressDialog.show(mContext,"请稍等","数据正在加载...",true,true);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    // The dialog is dismissed only when a non-null result arrives; onError
                    // dismisses it on failure.
                    dialog.dismiss();
                    try {
                        JSONObject obj=new JSONObject(result);
                        // A missing or non-integer "flag" throws JSONException, which is only
                        // logged. Flag 1 finishes the screen, -2 offers a return to login, and -1
                        // and 0 show toasts.
                        int flag=obj.getInt("flag");
                        switch (flag){
                            case 1:
                                Toast.makeText(mContext, "找回成功，请登录！", Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            case -1:
                                Toast.makeText(mContext, "验证码已失效!", Toast.LENGTH_SHORT).show();
                                break;
                            case 0:
                                Toast.makeText(mContext, "数据库更新错误!", Toast.LENGTH_SHORT).show();
                                break;
                            case -2:
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("账号在另一台设备上登录，您被强制退出!")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Clears stored data before opening login, so no
                                                // saved session remains.
                                                SharedUtil.clearData(mContext);
                                                startActivity(new Intent(mContext, LoginActivity.class));
                                                finish();
                                            }
                                        })
                                        .show();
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
        });
    }

    private void initRootViewEvent() {
        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ForgetPwd_ImageView_left:
                        mIntent = new Intent(mContext, LoginActivity.class);
                        // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task is
                        // brought forward and the activities above it are removed, instead of
                        // starting a second copy.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(mIntent);
                        break;
                    case R.id.forget_yanzhen:
                        // The number is validated by CharCheckUtil before any request is sent.
                        boolean ifTel= CharCheckUtil.isPhoneNum(forget_phoneNum.getText().toString());
                        if (ifTel){
                            getYanZhen();
                        }else{
                            Toast.makeText(mContext, "号码格式错误", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.ForgetPwd_button_queding:
                        // Rules apply in order. Fewer than 6 characters is rejected first, so an
                        // empty field never reaches the digit check. Then all-digit input such as
                        // "123456" is rejected, while "abc123" goes on to forSure.
                        int length1 = forget_pwd.getText().length();
                        boolean result =forget_pwd.getText().toString().matches("[0-9]+");
                        if (length1<6){
                            Toast.makeText(mContext, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                        }else if (result==true){
                            Toast.makeText(mContext, "密码不能为纯数字!", Toast.LENGTH_SHORT).show();
                        }else  {
                            forSure();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mButtonQueding.setOnClickListener(mListener);
        mImageViewLeft.setOnClickListener(mListener);
        forget_getYanzhen.setOnClickListener(mListener);
    }

    //使手机验证码可点
    TextWatcher mTextWatcher1 = new TextWatcher() {
        private CharSequence temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence passed before the change; afterTextChanged reads its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly 11 characters enables the code button and swaps its background. Shortening
            // the text afterwards leaves it enabled.
            if (temp.length() == 11) {
                forget_getYanzhen.setEnabled(true);
                forget_getYanzhen.setBackgroundResource(R.mipmap.registyam1);
            }
        }
    };

    //使确定按钮可点
    TextWatcher mTextWatcher2 = new TextWatcher() {
        private CharSequence temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // More than 5 means at least 6 characters, the same minimum the confirm click checks.
            if (temp.length() > 5) {
                mButtonQueding.setEnabled(true);
                mButtonQueding.setBackgroundResource(R.mipmap.logon);
            }
        }
    };
}
