/*
 * Shows the signed-in mechanic's profile page. On creation it finds the views, wires the click
 * handlers, then posts the stored token to the page-info endpoint and fills the name, score, star
 * rating, completion rate, monthly earnings, order count and avatar from the reply. The loading
 * dialog is created in onStarted and dismissed from the success, error and cancel callbacks, so
 * those callbacks rely on the start callback having run first. A flag of -2 in the reply clears
 * stored data and returns the user to login. The two buttons open the query screens, and the back
 * image closes the page.
 */
package com.tallanor.greatpoint.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.LoadingProgressDialog;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.Register;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Individual extends BaseActivity implements View.OnClickListener {
	private Button btn_Select, btn_dingdanchaxun;
	private ImageView iv_return, me_touxiang;
	Context mContext;
	private TextView me_name,star_rank_num,finish_plan,month_gain,orderCount;
	private ImageOptions options;
	private LoadingProgressDialog dialog;
	/**
	 * The bar shows the mechanic's score as stars; it is set from the same score text that fills
	 * star_rank_num.
	 */
	private RatingBar ratingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual);
		mContext = this;
		// Views are looked up first because both the listeners and the network callbacks below
		// write to these fields.
		initRootViewFind();
		initRootViewEvent();
		initRootViewData();
		MyApplication.getInstance().addActivity(this);
	}

	private void initRootViewFind() {
		btn_Select = (Button) findViewById(R.id.btn_Select);
		btn_dingdanchaxun = (Button) findViewById(R.id.btn_dingdanchaxun);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		me_touxiang=(ImageView) findViewById(R.id.me_touxiang);
		me_name=(TextView) findViewById(R.id.me_name);

		star_rank_num=(TextView) findViewById(R.id.star_rank_num);
		month_gain=(TextView) findViewById(R.id.month_gain);
		orderCount=(TextView) findViewById(R.id.orderCount);
		finish_plan=(TextView) findViewById(R.id.finish_plan);
		ratingBar=(RatingBar) findViewById(R.id.ztxtRating1);
	}

	private void initRootViewEvent() {
		iv_return.setOnClickListener(this);
		btn_Select.setOnClickListener(this);
		btn_dingdanchaxun.setOnClickListener(this);
	}

	private void initRootViewData() {
		RequestParams params = new RequestParams(HttpUrl.GETPAGEINFO);
		// The token saved at login authenticates the request and is sent as a form body field.
		String token = SharedUtil.getString(mContext, "Token");
		params.addBodyParameter("Token", token);
		x.http().post(params, new Callback.ProgressCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialog.dismiss();
				Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				// The dialog is dismissed only for a non-null body. Any flag other than -2, -1 or
				// 1 leaves the page as laid out.
				if (result != null) {
					dialog.dismiss();
					try {
						JSONObject json = new JSONObject(result);
						int flag = json.getInt("flag");
						switch (flag) {
							case -2:
								// The session was taken over on another device. Confirming wipes
								// the stored preferences, opens the login screen and finishes this
								// page.
								new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														SharedUtil.clearData(mContext);
														startActivity(new Intent(mContext,
																LoginActivity.class));
														finish();
													}
												}).show();
								break;
							case -1:
								// With a null listener the button only closes the dialog, so the
								// user stays on this page.
								new AlertDialog.Builder(mContext).setTitle("提示").setMessage("系统异常，请重新登录！")
										.setPositiveButton("确定", null).show();
								break;
							case 1:
								 Gson gson=new Gson();
								// The whole reply is mapped a second time, now to Register, whose
								// nested message carries the profile values.
								Register register = gson.fromJson(result, Register.class);
								Register.Message message=register.getMessage();
								me_name.setText(message.getMechanicName());
								star_rank_num.setText(message.getMechanicScore());
								finish_plan.setText("完成率:"+message.getMechanicFinishRate());
								month_gain.setText(message.getMechanicGetMoney());
								orderCount.setText(message.getMechanicOrderSum());
								// The score text is parsed as a float, so "4.5" gives a rating of
								// 4.5. A non-numeric score throws NumberFormatException, which is
								// not a JSONException.
								ratingBar.setRating(Float.parseFloat(message.getMechanicScore()));
								// The avatar address is the image base path with the returned file
								// name appended.
								x.image().bind(me_touxiang, HttpUrl.MECHANICIMG+message.getMechanicImg(), options);
								break;
							default:

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
				if (dialog == null) {
					dialog = LoadingProgressDialog.createDialog(mContext);
				}
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id: back finishes, and the two buttons each start their
		// own screen on top of this one.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_Select:
			Intent i = new Intent(this, YueYingLiChaXun.class);
			startActivity(i);
			break;
		case R.id.btn_dingdanchaxun:// 订单查询
			Intent j = new Intent(this, OrderResearchActivity.class);
			startActivity(j);
			break;
		default:
			break;
		}
	}
}
