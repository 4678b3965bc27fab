/*
 * Drives the phone sign-up screen: the user enters a phone number, requests an SMS verification
 * code, types the code and a password, and submits them. Two text watchers enable the code button
 * once the phone field reaches 11 characters and the Next button once the code field reaches 4. A
 * successful code request starts a one-second Handler countdown shown on the code button. A
 * successful registration stores the returned token under "Token" in SharedUtil and then opens
 * RegistWriteMesageMainActivity. The NetState receiver registered in onCreate is unregistered in
 * onDestroy, and pending countdown ticks are dropped there too.
 */
package com.tallanor.greatpoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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
import com.tallanor.greatpoint.model.Register;
import com.tallanor.greatpoint.utils.CharCheckUtil;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.NetState;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.WindowsUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegistActivity extends BaseActivity{

    /**
     * yanzhen is the get-code button; its label also serves as the countdown display.
     */
    TextView yanzhen,mTextViewXieyi;
    ImageView mImageViewLeft;
    Button mButtonNext;
    Context mContext;
    Intent mIntent;
    EditText write_phoneNum,write_yzm,write_password;
    NetState receiver;
    /**
     * Seconds left before a new code may be requested. It counts down from 60 and is reset to 60
     * when the countdown ends.
     */
    private int countSeconds = 60;
    /**
     * Runs on the main thread. Each message decrements countSeconds, shows it on yanzhen and posts
     * the next tick one second later. Starting at 60, the first tick shows 59 and the 60th tick
     * shows 0. The next tick finds 0, resets the value to 60 and shows the re-request prompt,
     * which ends the chain.
     */
    private Handler mCountHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(countSeconds > 0){
                --countSeconds;
                yanzhen.setText("获取验证码("+countSeconds+")");
                mCountHandler.sendEmptyMessageDelayed(0,1000);
            }else {
                countSeconds = 60;
                yanzhen.setText("请重新获取验证码");
            }
        }
    };
    /**
     * Called from getVerifyCode's success callback. It shows countSeconds first and then sends an
     * immediate message, so the first decrement appears without a one-second wait. runOnUiThread
     * keeps the label update on the main thread.
     */
    private void startCountBack(){
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yanzhen.setText(countSeconds+"");
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist);
        MyApplication.getInstance().addActivity(this);
                //注册网络状态广播
                receiver = new NetState();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(receiver, filter);
                // Calls onReceive directly with a null intent so the network state is checked once
                // at startup, without waiting for a connectivity broadcast.
                receiver.onReceive(RegistActivity.this, null);
            // mContext is set here, before init wires the listeners and callbacks that use it for
            // dialogs, toasts and intents.
            mContext=this;

        init();
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages stops the countdown from writing to yanzhen after the activity
        // is gone. unregisterReceiver pairs with the registerReceiver call in onCreate.
        mCountHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
    }


        /**
         * Views must be found before events are attached, because initRootViewEvent sets listeners
         * on the fields that initRootViewFind fills.
         */
        private void init() {
        initRootViewFind();

        initRootViewEvent();

        }


        private void initRootViewFind() {
        mImageViewLeft = (ImageView) findViewById(R.id.Regist_ImageView_left);
        mButtonNext = (Button) findViewById(R.id.Regist_Button_Next);
        mTextViewXieyi = (TextView) findViewById(R.id.Regist_TextView_xieyi);
        yanzhen = (TextView) findViewById(R.id.yanzhen);
        write_phoneNum = (EditText) findViewById(R.id.write_phoneNum);
        write_yzm = (EditText) findViewById(R.id.write_yzm);
        write_password = (EditText) findViewById(R.id.write_password);
        // These watchers tie the enabling of the code button and the Next button to the contents
        // of the phone and code fields.
        write_phoneNum.addTextChangedListener(mTextWatcher1);
        write_yzm.addTextChangedListener(mTextWatcher2);


        }

        //获取验证码
        private void getVerifyCode() {
        // Sends the phone number and veriType "0" as query-string parameters of a POST. The
        // response flag is then compared as a string.
        RequestParams params = new RequestParams(HttpUrl.VERIFY);
        params.addQueryStringParameter("cellPhone", write_phoneNum.getText().toString());
        params.addQueryStringParameter("veriType", 0+"");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        Gson mGson = new Gson();
                        GetCodeModel getCode = mGson.fromJson(result, GetCodeModel.class);
                        // Only flag "1" starts the countdown. The negative flags each show a toast
                        // or a dialog. A null body or an unrecognised flag does nothing.
                        if ("1".equals(getCode.getFlag())) {
                            startCountBack();
                        } else if ("0".equals(getCode.getFlag())) {
                            Toast.makeText(mContext, "数据库更新错误!", Toast.LENGTH_SHORT).show();
                        } else if ("-1".equals(getCode.getFlag())) {

                    // The dialog is shown first; then its window is sized to two thirds of the
                    // screen width and a quarter of its height, and its content is replaced by
                    // dialog_click. On a 1080x1920 screen that gives 720x480. Its sure button
                    // cancels the dialog.
                    AlertDialog dlg=new AlertDialog.Builder(mContext).create();
                    dlg.show();
                    dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3,WindowsUtils.getScreenHeight(mContext)/4);
                    Window window=dlg.getWindow();
                    window.setContentView(R.layout.dialog_click);
                    TextView dialog_message=(TextView) window.findViewById(R.id.dialog_message);
                    dialog_message.setText("此号已被注册!");
                    Button ok=(Button) window.findViewById(R.id.sure);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.cancel();
                        }
                    });
                        } else if ("-2".equals(getCode.getFlag())) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("验证码已发送,一分钟内不可重复发送!")
                                    .setPositiveButton("确定",
                                            null).show();
                        } else if ("-3".equals(getCode.getFlag())) {
                            Toast.makeText(mContext, "验证码接口错误!", Toast.LENGTH_SHORT).show();
                        } else if ("-4".equals(getCode.getFlag())) {
                            Toast.makeText(mContext, "短信验证方法错误！", Toast.LENGTH_SHORT).show();
                        } else if ("-5".equals(getCode.getFlag())) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("短信验证发送失败！")
                                    .setPositiveButton("确定",
                                            null).show();
                        } else if ("-6".equals(getCode.getFlag())) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("短信验证失败!")
                                    .setPositiveButton("确定",
                                            null).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Every transport failure gives the same network toast, and the countdown is
                    // not started.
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
     * Submits phone, code and password as POST body fields. The flag is read with
     * JSONObject.getInt, so a missing or non-numeric flag throws JSONException, which is only
     * printed and gives the user no feedback.
     */
    public void nextOne() {
        RequestParams nextParms = new RequestParams(HttpUrl.REGISTER);
        nextParms.addBodyParameter("cellPhone", write_phoneNum.getText().toString());
        nextParms.addBodyParameter("veriCode", write_yzm.getText().toString());
        nextParms.addBodyParameter("passWord", write_password.getText().toString());
        x.http().post(nextParms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int flag = jsonObject.getInt("flag");

                        // Flags 0 and 1 run identical steps: parse with Gson into Register, save
                        // the token, then open the next registration screen with a slide
                        // animation.
                        switch (flag) {
                            case 0:
                                Gson gson = new Gson();
                                Log.e("666","1");
                                Register register = gson.fromJson(result, Register.class);
                                Log.e("666","2");
                                Register.Message message = register.getMessage();
                                Log.e("666","3");
                                // RegistCheckActivity later reads this "Token" entry and posts it
                                // when loading its list.
                                SharedUtil.putString(mContext, "Token", message.getToken());
                                Log.e("666","4");
                                mIntent = new Intent(mContext, RegistWriteMesageMainActivity.class);
                                startActivity(mIntent);
                                RegistActivity.this.overridePendingTransition(R.anim.slide_left_intent, R.anim.slide_right_intent);
                                break;
                            case 1:
                                Gson gson1 = new Gson();
                                Log.e("666","1");
                                Register register1 = gson1.fromJson(result, Register.class);
                                Log.e("666","2");
                                Register.Message message1 = register1.getMessage();
                                Log.e("666","3");
                                SharedUtil.putString(mContext, "Token", message1.getToken());
                                Log.e("666","4");
                                mIntent = new Intent(mContext, RegistWriteMesageMainActivity.class);
                                startActivity(mIntent);
                                RegistActivity.this.overridePendingTransition(R.anim.slide_left_intent, R.anim.slide_right_intent);
                                break;
                            case -1:
                                //验证码已失效
                                Toast.makeText(mContext, "验证码已失效!", Toast.LENGTH_SHORT).show();
                                break;
                            case -2:
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("此手机号码已经注册，不可重复注册!")
                                        .setPositiveButton("确定",
                                                null).show();
                                break;
                            // Any other flag is ignored, so the user stays on this screen with no
                            // message.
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
     * One listener serves all four clickable views and branches on the view id.
     */
    private void initRootViewEvent() {
        View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.Regist_ImageView_left:
                            // Going back to login clears the SharedUtil data, and finish removes
                            // this screen from the back stack.
                            SharedUtil.clearData(mContext);
                            mIntent = new Intent(mContext, LoginActivity.class);
                            startActivity(mIntent);
                            finish();
                            break;
                        case R.id.yanzhen:
                            // The phone format is checked before any request is made. If the check
                            // fails, a dialog is shown and nothing is sent.
                            if (CharCheckUtil.isPhoneNum(write_phoneNum.getText().toString())) {
                                getVerifyCode();
                            } else {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("手机格式不正确")
                                        .setPositiveButton("确定",
                                                null).show();
                            }

                            break;
                        case R.id.Regist_TextView_xieyi:
                            //点击协议文本框
                            mIntent = new Intent(mContext, RegistProtocolMainActivity.class);
                            startActivity(mIntent);
                            break;
                        case R.id.Regist_Button_Next:
                            //点击下一步
                            if (write_password.getText().toString().matches("[0-9]+")) {
                                Toast.makeText(mContext, "密码不能为纯数字!", Toast.LENGTH_SHORT).show();
                            } else {
                                nextOne();
                            }
                            break;
                    }
                }
            };
        mButtonNext.setOnClickListener(listener);
        mImageViewLeft.setOnClickListener(listener);
        mTextViewXieyi.setOnClickListener(listener);
        yanzhen.setOnClickListener(listener);
    }
    /**
     * Enables the get-code button and swaps its background once the length of temp, the sequence
     * captured in beforeTextChanged, is exactly 11. No branch here disables the button again.
     */
    TextWatcher mTextWatcher1 = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = write_phoneNum.getSelectionStart();
            editEnd = write_phoneNum.getSelectionEnd();
          int num = temp.length();
            if (num == 11) {
                yanzhen.setEnabled(true);
                yanzhen.setBackgroundResource(R.mipmap.registyam1);
            }
        }
    };


    /**
     * Follows the same pattern for the code field: Next becomes enabled, with the registnext
     * background, when the length is exactly 4.
     */
    TextWatcher mTextWatcher2 = new TextWatcher() {
        private CharSequence temp;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            int num = temp.length();
            if (num == 4) {
                mButtonNext.setEnabled(true);
                mButtonNext.setBackgroundResource(R.mipmap.registnext);
            }
        }
    };
}
