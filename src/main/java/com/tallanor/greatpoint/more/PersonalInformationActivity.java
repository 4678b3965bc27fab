/*
 * Displays the signed-in mechanic's details. On creation it binds the views, sets itself as the
 * return icon's click handler, and posts the stored token to the mechanic info endpoint. The
 * reply's integer flag is read first with JSONObject to pick the branch. Only flag 1 is parsed
 * again with Gson, and its message supplies the avatar path, name and address. Flags -1 and -2
 * show alerts that send the user to login, and -3 shows a plain notice.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.Register;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the click interface itself, so the onClick method below handles the return icon by
 * id.
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ForgetPwd_ImageView_left;
	private ImageView myInformation_touxiang;
	private TextView myInformation_name;
	private TextView myInformation_phone;
	private TextView myInformation_name_address;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_information);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		initView();
		initData();

	}

	private void initView() {
		ForgetPwd_ImageView_left = (ImageView) findViewById(R.id.ForgetPwd_ImageView_left);
		myInformation_touxiang = (ImageView) findViewById(R.id.myInformation_touxiang);
		myInformation_name = (TextView) findViewById(R.id.myInformation_name);
		myInformation_phone = (TextView) findViewById(R.id.myInformation_phone);
		myInformation_name_address = (TextView) findViewById(R.id.myInformation_name_address);

		ForgetPwd_ImageView_left.setOnClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams(HttpUrl.GETMECHANICINFO);
		String token = SharedUtil.getString(mContext, "Token");
		params.addBodyParameter("Token", token);
		x.http().post(params, new ProgressCallback<String>() {

			@Override
			public void onStarted() {

			}

			@Override
			public void onWaiting() {

			}

			@Override
			public void onSuccess(String result) {
				if (result != null) {
					try {
						// getInt throws JSONException when flag is missing or not numeric; the
						// catch then only prints the trace, and the views stay unfilled.
						JSONObject jsonObject = new JSONObject(result);
						int flag = jsonObject.getInt("flag");
						switch (flag) {
						case 1:
							Gson gson = new Gson();
							Register register = gson.fromJson(result, Register.class);
							Register.Message message = register.getMessage();
							// The avatar URL is the image base URL with the returned path appended
							// directly; for example, a path "a.png" follows the base with no
							// separator inserted.
							x.image().bind(myInformation_touxiang,
									HttpUrl.MECHANICIMG + message.getMechanicImg());
							myInformation_name.setText(message.getMechanicName());
							myInformation_name_address.setText(message.getMechanicAddress());
							// The phone number comes from shared storage under "mechanicPhone",
							// not from the reply.
							String phoneNum = SharedUtil.getString(mContext, "mechanicPhone");
							Log.e("666", "phone:" + phoneNum);
							myInformation_phone.setText(phoneNum);
							break;
						case -1:
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("系统异常,请重新登录!")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Clears shared data, starts login from the
											// application context, then finishes this screen so
											// that going back does not return to it.
											SharedUtil.clearData(getApplicationContext());
											startActivity(new Intent(getApplicationContext(), LoginActivity.class));
											finish();
										}
									}).show();
							break;
						case -2:
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											SharedUtil.clearData(getApplicationContext());
											startActivity(new Intent(getApplicationContext(), LoginActivity.class));
											finish();
										}
									}).show();
							break;
						// -3 keeps the user on this screen with only a notice; any other flag
						// value falls to default and changes nothing.
						case -3:
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("暂未填写资料!")
									.setPositiveButton("确定", null).show();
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
			public void onLoading(long total, long current, boolean isDownloading) {

			}

			@Override
			public void onFinished() {

			}

			// A network error is ignored here, so the fields keep their layout values.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}
		});

	}

	/**
	 * Only the return icon is registered with this listener in this file, so the other views never
	 * reach this switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ForgetPwd_ImageView_left:
			finish();
			break;

		default:
			break;
		}

	}

}
