/*
 * Runs the login screen. On creation it binds the phone and password fields and wires the login,
 * sign-up and forgot-password taps. If an earlier login saved a number or password, it posts them
 * to the login endpoint at once. The automatic and the manual request share one lazily created
 * loading dialog and both branch on the server's integer flag. On flag 1 the reply is parsed with
 * Gson, the token and mechanic phone are saved, the mechanic state picks the next screen, the
 * location service starts and the JPush registration id is posted.
 */
package com.tallanor.greatpoint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.model.LoginModel;
import com.tallanor.greatpoint.model.SubmitModel;
import com.tallanor.greatpoint.utils.CharCheckUtil;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.WindowsUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends BaseActivity{
	Button mButtonLogon;
	TextView mTextViewTechnician,mTextViewForgetPwd;
	EditText login_numb,login_pwd;
	Context mContext;
	/**
	 * Reused by the home-screen, sign-up and forgot-password navigations.
	 */
	Intent intent;
	/**
	 * Shared by both login requests; created on the first onStarted and reused afterwards, so both
	 * callbacks dismiss the same instance.
	 */
	LoadingProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Registers this screen with MyApplication, whose exit() the double back press calls.
		MyApplication.getInstance().addActivity(LoginActivity.this);
		mContext=this;
		
		init();
	}
	/*
	 * 初始化的方法
	 * */
	private void init() {
		// Views are found before listeners are attached, since initRootViewEvent dereferences
		// these fields; the auto-login runs last.
		initRootViewFind();	
		initRootViewEvent();
		initAutoLogin();
	}
	/*
	 * 是否自动登录的方法
	 * */
	private void initAutoLogin() {
		String num = SharedUtil.getString(mContext,"LoginNum");//取出本地保存的电话号码
		String pwd = SharedUtil.getString(mContext,"LoginPwd");//取出本地保存的密码
		// Sends the stored pair when either value is non-empty, so a saved number alone still
		// triggers a request.
		if(!"".equals(num) || !"".equals(pwd)) {
			RequestParams paramsAuto = new RequestParams(HttpUrl.LOGIN);
			paramsAuto.addBodyParameter("cellPhone", num);
			paramsAuto.addBodyParameter("password",pwd );
			x.http().post(paramsAuto, new ProgressCallback<String>() {

				@Override
				public void onWaiting() {
					
				}

				@Override
				public void onStarted() {
					if(dialog==null){
						dialog = LoadingProgressDialog.createDialog(mContext);
					}
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
				}

				@Override
				public void onLoading(long total, long current, boolean isDownloading) {
					
				}

				@Override
				public void onSuccess(String result) {
					// The dialog is dismissed only here and in onError; a null result leaves it
					// showing.
					if(result!=null){
						dialog.dismiss();
						Log.e("666",result);
						try {
							JSONObject json = new JSONObject(result);
							int flag = json.getInt("flag");
							// Handles flags -2, 0 and 1; any other flag, including -1, is ignored
							// silently.
							switch (flag) {
							case -2:
								new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号出现异常，请联系管理员!")
								.setPositiveButton("确定", null).show();
								break;
							case 0:
								new AlertDialog.Builder(mContext).setTitle("提示").setMessage("数据库更新错误!")
								.setPositiveButton("确定", null).show();
								break;

							case 1:
								Gson gson = new Gson();
								LoginModel loginModel = gson.fromJson(result, LoginModel.class);
								LoginModel.MessageLogin msgLogin = loginModel.getMessage();
								String state = msgLogin.getMechanicState();
								// Token is written before sendJpushRegistionId at the end of this
								// case, which reads it back from SharedUtil.
								SharedUtil.putString(mContext, "Token", msgLogin.getToken());//保存用户身份
								SharedUtil.putString(mContext, "mechanicPhone", msgLogin.getMechanicPhone());//保存用户身份
								// State "0" opens the registration form, "1" to "3" the review
								// screen, and "4" or "5" the home screen. Only the first two
								// branches finish this screen; any other state opens nothing.
								if("0".equals(state)) {//注册
									startActivity(new Intent(mContext,RegistWriteMesageMainActivity.class));
									finish();
								}
								else if("1".equals(state) || "2".equals(state) || "3".equals(state)) {//审核
									startActivity(new Intent(mContext,RegistCheckActivity.class));
									finish();
								}else if("4".equals(state) || "5".equals(state)) {//个人首页
									intent = new Intent(mContext,HomeActivity.class);
									intent.putExtra("FLAG", "NULL");
									intent.putExtra("TAG","NULL");
									startActivity(intent);
								}
								// Runs for every flag-1 reply, whatever the state was.
								startService(new Intent(mContext,UpdateLatLongService.class));
								sendJpushRegistionId();
								
								break;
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
				public void onCancelled(CancelledException cex) {
					
				}

				@Override
				public void onFinished() {

				}
			});
		}
	
	}
	/*
	 * 初始化组件
	 * */
	private void initRootViewFind() {
		mButtonLogon=(Button) findViewById(R.id.Logon_Button);
		mTextViewTechnician=(TextView) findViewById(R.id.Logon_Textview_TechnicianSign);
		mTextViewForgetPwd=(TextView) findViewById(R.id.Logon_Textview_ForgetPwd);
		login_numb = (EditText) findViewById(R.id.login_numb);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
	}
	/*
	 * 登陆请求
	 * */
	private void initLogin() {
		// Sends the raw text of both fields; onClick has already validated them.
		RequestParams params = new RequestParams(HttpUrl.LOGIN);
		params.addBodyParameter("cellPhone", login_numb.getText().toString());
		params.addBodyParameter("password",login_pwd.getText().toString());
		x.http().post(params, new ProgressCallback<String>() {

			@Override
			public void onWaiting() {
				
			}

			@Override
			public void onStarted() {
				if(dialog==null){
					dialog = LoadingProgressDialog.createDialog(mContext);
				}
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				
			}

			@Override
			public void onSuccess(String result) {
				if(result!=null){
					dialog.dismiss();
					Log.e("666",result);
					try {
						Log.e("666","1");
						JSONObject json = new JSONObject(result);
						Log.e("666","2");
						int flag = json.getInt("flag");
						Log.e("666","3");
						switch (flag) {
						case -2:
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号出现异常，请联系管理员!")
							.setPositiveButton("确定", null).show();
							break;
						// Shows the dialog_click layout without setting its message text, unlike
						// the empty-field dialog in onClick.
						case -1:
							final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
							dlg.show();
							// Sizes the dialog to two thirds of the screen width and a quarter of
							// its height; on a 1080×1920 screen that is 720×480.
							dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3, WindowsUtils.getScreenHeight(mContext)/4);
							Window window = dlg.getWindow();
							window.setContentView(R.layout.dialog_click);
							Button ok = (Button)window.findViewById(R.id.sure);
							ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dlg.cancel();
								}
							});
							break;
						case 0://数据库操作错误
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("数据库更新错误!")
							.setPositiveButton("确定", null).show();
							break;

						case 1:
							Gson gson = new Gson();
							LoginModel loginModel = gson.fromJson(result, LoginModel.class);
							LoginModel.MessageLogin msgLogin = loginModel.getMessage();
							String stateLogin = msgLogin.getMechanicState();
							// Same state routing as the automatic login. Here the screen is
							// finished once more at the end of the case, so every flag-1 outcome
							// closes it.
							if("0".equals(stateLogin)) {//注册
								startActivity(new Intent(mContext,RegistWriteMesageMainActivity.class));
								finish();
							}
							else if("1".equals(stateLogin) || "2".equals(stateLogin) || "3".equals(stateLogin)) {//审核
								startActivity(new Intent(mContext,RegistCheckActivity.class));
								finish();
							}else if("4".equals(stateLogin) || "5".equals(stateLogin)) {//个人首页
								intent = new Intent(mContext,HomeActivity.class);
								intent.putExtra("FLAG", "NULL");
								intent.putExtra("TAG","NULL");
								startActivity(intent);
							}
							
							// Token and phone are saved before sendJpushRegistionId runs below,
							// because it reads the token from SharedUtil.
							SharedUtil.putString(mContext, "Token", msgLogin.getToken());//保存用户身份
							SharedUtil.putString(mContext, "mechanicPhone", msgLogin.getMechanicPhone());//保存用户身份
							// These two values are what initAutoLogin reads on the next launch.
							SharedUtil.putString(mContext, "LoginNum", login_numb.getText().toString());//保存电话号码
							SharedUtil.putString(mContext, "LoginPwd", login_pwd.getText().toString());//保存密码
							Log.e("666", "mechanicPhone:"+msgLogin.getMechanicPhone());
							Intent service = new Intent(mContext,UpdateLatLongService.class);
							startService(service);
							
                            // This id is only logged; sendJpushRegistionId fetches it again
                            // itself.
                            String regId = JPushInterface.getRegistrationID(mContext);
                            Log.d("Tag", "regId:" + regId);
                            sendJpushRegistionId();
							
							finish();
							break;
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
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//Jpush方法
		JPushInterface.onResume(this);
	};
	
	/*Jpush方法*/
	@Override
	protected void onPause() {       
		super.onPause();
		/*Jpush*/
		JPushInterface.onPause(this);
		
	}
	/*
	 * 给组件添加事件
	 * */
	private void initRootViewEvent() {
		// One listener serves all three views and branches on the clicked view's id.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Logon_Button:
					// Counts characters only, so six spaces pass this check.
					int length = login_pwd.getText().length();
					// The dialog appears only when both fields are empty. An empty password alone
					// hits the length toast, and an empty number with a long enough password goes
					// to the phone-format check.
					if("".equals(login_numb.getText().toString()) && "".equals(login_pwd.getText().toString())) {
						final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
						dlg.show();
						dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(mContext)*2/3, WindowsUtils.getScreenHeight(mContext)/4);
						Window window = dlg.getWindow();
						window.setContentView(R.layout.dialog_click);
						TextView textView1 = (TextView) window.findViewById(R.id.dialog_message);
						textView1.setText("账号或密码不能为空");
						Button ok = (Button)window.findViewById(R.id.sure);
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();
							}
						});
					}else if(length < 6) {
						Toast.makeText(mContext, "密码不能少于6位数!", Toast.LENGTH_SHORT).show();
					}
					else if(!CharCheckUtil.isPhoneNum(login_numb.getText().toString())){
						Toast.makeText(mContext, "手机号码格式错误!", Toast.LENGTH_SHORT).show();
					}else {
						initLogin();//登录请求
					}
					break;
				// Opening sign-up or forgot-password leaves this screen on the back stack.
				case R.id.Logon_Textview_TechnicianSign://立即注册
					intent = new Intent(mContext,RegistActivity.class);
					startActivity(intent);
					
					break;
				case R.id.Logon_Textview_ForgetPwd://忘记密码
					intent = new Intent(mContext,ForgetPwdActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		mButtonLogon.setOnClickListener(listener);
		mTextViewTechnician.setOnClickListener(listener);
		mTextViewForgetPwd.setOnClickListener(listener);
	}
	 /**
	  * Zero at start, so the first back press always shows the toast.
	  */
	 private long exitTime = 0;                                          //定义双击退出
	    public boolean dispatchKeyEvent(KeyEvent event) {
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
	                && event.getAction() == KeyEvent.ACTION_DOWN) {
	       System.out.println(exitTime);
	                // Example: a press at 10000 ms records the time, and a second press at 11500
	                // ms gives 1500, which is not above 2000, so the app exits. A press at 12500
	                // ms would just show the toast again.
	                if ((System.currentTimeMillis() - exitTime) > 2000) {
	                    Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
	                    exitTime = System.currentTimeMillis();           //记录第一次按下时间
	                } else {
	                	//停止定位上传
	                	Intent intent = new Intent(mContext,UpdateLatLongService.class);
	                	stopService(intent);
	                	
	                    System.out.println("进入else,退出程序");
	                	MyApplication.getInstance().exit();
	                   
	                }
	                // Consuming the back key keeps the default handling from closing only this
	                // screen.
	                return true;
	            
	        }

	        return super.dispatchKeyEvent(event);           //正常执行
	    }
	    
	    /**
		 * 发送Jpushid到服务
		 */
		public void sendJpushRegistionId() {
			// Resumes push delivery before the registration id is read.
			JPushInterface.resumePush(this);
			
			String regId = JPushInterface.getRegistrationID(this);
			//发送至服务器
			RequestParams params = new RequestParams(HttpUrl.JPUSHUPDATE);
			// Reads the token saved by the flag-1 branch, so this must be called after that save.
			params.addBodyParameter("Token",SharedUtil.getString(this, "Token"));
			params.addBodyParameter("registrationId",regId);
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Log.d("Tag", result);
					Gson gson = new Gson();
					SubmitModel submitModel = gson.fromJson(result, SubmitModel.class);
					// Calls equals on getFlag(), so a reply without a flag field throws here
					// instead of being logged.
					if(submitModel.getFlag().equals("1")){
						Log.d("Tag", "JpushId更新成功");
					}else if(submitModel.getFlag().equals("0")){
						Log.d("Tag", submitModel.getMessage());
					}
				}
				
				@Override
				public void onFinished() {

				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Log.d("Tag", "JpushId更新失败");
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
				}
			});
		}
}
