/*
 * Collects feedback text and submits it, together with the stored token, to the message endpoint,
 * showing a progress dialog while the request runs. The commit click rejects empty text with a
 * toast before any request is made. The reply flag decides the outcome: "1" shows a toast and
 * closes the screen, "0" and "-1" each show an alert, and "-2" shows an alert whose button clears
 * stored data, opens the login screen and closes this one. The dialog field is shared: onStarted
 * creates it, and onSuccess and onError dismiss it.
 */
package com.tallanor.greatpoint.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我要反馈界面
 *
 */
public class ForBackActivity extends BaseActivity {

	Button mButtonCommit;
	ImageView iv_return;
	TextView et_advert;
	Context mContext;
	Intent mIntent;
	/**
	 * Created anew in onStarted for each submit, and dismissed on a reply that is not null or on
	 * an error.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_for_back);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		// 初始化视图
		init();
	}

	private void init() {
		initRootViewFind();
		initRootViewEvent();
	}

	private void initRootViewFind() {
		mButtonCommit = (Button) findViewById(R.id.ForBack_Button_commit);
		et_advert = (TextView) findViewById(R.id.et_advert);
		iv_return = (ImageView) findViewById(R.id.ForgetPwd_ImageView_left);
	}

	private void submitAdvert() {
		RequestParams params = new RequestParams(HttpUrl.ADDMESSAGE);
		// The token read from shared storage under "Token" travels as a body parameter, while the
		// feedback text is sent as a query-string parameter of the same request.
		String token = SharedUtil.getString(mContext, "Token");
		params.addBodyParameter("Token", token);
		params.addQueryStringParameter("messageContent", et_advert.getText().toString());
		x.http().post(params,new ProgressCallback<String>() {
			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
				dialog = ProgressDialog.show(mContext, "请稍等", "数据正在加载...", true, true);
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {

			}

			@Override
			public void onSuccess(String result) {
				// A flag outside "1", "0", "-1" and "-2" still dismisses the dialog but shows
				// nothing further.
				if(result!=null){
					Log.e("666", "submit:"+result);
					dialog.dismiss();
					Gson gson = new Gson();
					SubmitModel submitModel = gson.fromJson(result, SubmitModel.class);
					if("1".equals(submitModel.getFlag())){
						Toast.makeText(mContext, "提交成功!", Toast.LENGTH_SHORT).show();
						ForBackActivity.this.finish();
					}else if ("0".equals(submitModel.getFlag())){
						new AlertDialog.Builder(mContext).setTitle("提示").setMessage("数据库更新错误!").setPositiveButton("确定",null).show();
					}else if ("-1".equals(submitModel.getFlag())){
						new AlertDialog.Builder(mContext).setTitle("提示").setMessage("系统异常,请重新登录!").setPositiveButton("确定",null).show();
					}else if ("-2".equals(submitModel.getFlag())){
						// On "-2", the button clears the shared data before it opens the login
						// screen and finishes this one.
						new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedUtil.clearData(mContext);
								startActivity(new Intent(mContext,LoginActivity.class));
								finish();
							}
						}).show();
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

	private void initRootViewEvent() {
		// 点击事件
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ForgetPwd_ImageView_left:
					finish();
					break;

				case R.id.ForBack_Button_commit:
					// Empty input stops here with a toast; the break leaves the switch, so
					// submitAdvert is not reached.
					if(et_advert.getText()==null || et_advert.getText().length()==0){
						Log.e("666", "3");
						Toast.makeText(mContext, "请填写意见", Toast.LENGTH_SHORT).show();
						break;
					}
					submitAdvert();
					break;
				}
			}
		};
		mButtonCommit.setOnClickListener(l);
		iv_return.setOnClickListener(l);
	}

}
