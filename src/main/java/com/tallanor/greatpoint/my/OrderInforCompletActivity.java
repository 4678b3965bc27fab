/*
 * Shows a completed order. The order id from the launching intent and the stored token are posted
 * to the finished-order endpoint. The reply fills the date, address and total price, and its
 * service items are fed to a list adapter. A loading dialog is created in onStarted and dismissed
 * by the success, error and cancel callbacks. Flags are handled as on the cancelled-order page: -4
 * and -3 close the page after a dialog, and -2 and -1 clear stored data and go to login.
 */
package com.tallanor.greatpoint.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.LoadingProgressDialog;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.adapter.FinishOrderInfoAdapter;
import com.tallanor.greatpoint.model.FinishOrderBean;
import com.tallanor.greatpoint.model.SelectOrderModel;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderInforCompletActivity extends BaseActivity {

	private ImageView iv_fanhui;
	Context mContext;
	private ListView lv_service;
 	private TextView orderAddress, orderPrice, orderDate;
	private String orderId;
	private SelectOrderModel.MessageEntity messageEntity;
	/**
	 * Created in onStarted on the first request; the success, error and cancel callbacks all
	 * dismiss it.
	 */
	private LoadingProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdanxiangqin_wancheng);
		mContext = this;
		initRootViewFind();
		initRootViewEvent();
		initRootViewData();
		MyApplication.getInstance().addActivity(this);
	}

	private void initRootViewFind() {
		orderAddress = (TextView) findViewById(R.id.finishOrder_address);
		orderPrice = (TextView) findViewById(R.id.finishOrder_allPrice);
		orderDate = (TextView) findViewById(R.id.finishOrder_date);
		iv_fanhui=(ImageView) findViewById(R.id.iv_fanhui);
		lv_service=(ListView)findViewById(R.id.lv_order_goods);
	}

	private void initRootViewEvent() {
		iv_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initRootViewData() {
		RequestParams params = new RequestParams(HttpUrl.GETFINISHORDERINFO);
		String token = SharedUtil.getString(mContext, "Token");
		// The caller must supply the id under the extra key "orderId".
		orderId = getIntent().getStringExtra("orderId");
		Log.e("666", orderId);
		params.addBodyParameter("Token", token);
		// The token travels in the form body, while the order id is appended to the URL as a query
		// parameter.
		params.addQueryStringParameter("orderId", orderId);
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
				if (result != null) {
					Log.e("666", result);
					// Dismissed only when a body arrived. The flag then selects the branch, and
					// unknown flags are ignored.
					dialog.dismiss();
					try {
						Log.e("666", "1");
						JSONObject json = new JSONObject(result);
						int flag = json.getInt("flag");
						Log.e("666", "2");
						switch (flag) {
							case -4:
								new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage("订单状态出现异常，请联系开发人员!")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int i) {
														finish();
													}
												}).show();
								break;
							case -3:
								new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage("此订单不存在!")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int i) {
														finish();
													}
												}).show();
								break;
							case -2:
								new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														SharedUtil.clearData(mContext);
														startActivity(new Intent(mContext, LoginActivity.class));
														finish();
													}
												}).show();
								break;
							case -1:
								new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage("系统异常,请重新登录!")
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

							case 1:
								// The scalar fields are set before the list is built, so they stay
								// shown even if mapping the service items fails.
								orderDate.setText(json.getString("orderDate"));
								orderAddress.setText(json.getString("orderAddress"));
								// The price gets the yuan suffix, so "128" displays as "128元".
								orderPrice.setText(json.getString("orderPrice")+"元");
								Log.e("666", "3");
							 Gson gson=new Gson();
								Log.e("666", "4");
								// The same reply text is mapped again by Gson to FinishOrderBean,
								// whose service-content list supplies the rows.
								FinishOrderBean finishBean=gson.fromJson(result,FinishOrderBean.class);
								Log.e("666", "5");
								List<FinishOrderBean.ServiceContentEntity> goodsData=finishBean.getServiceContent();
								Log.e("666","list:"+goodsData);
								// A new adapter is built for each reply, and setAdapter replaces
								// whatever the list showed before.
								FinishOrderInfoAdapter adapter=new FinishOrderInfoAdapter(mContext,goodsData);
								Log.e("666", "6");
								lv_service.setAdapter(adapter);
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
				// Reuses the dialog if one already exists, so repeated requests share a single
				// instance.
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
}
