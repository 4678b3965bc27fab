/*
 * Handles push broadcasts from JPushInterface and turns them into app actions. onReceive branches
 * on the intent action. Custom messages pass their extra JSON to HomeActivity.removeCallBack,
 * shown notifications go to receivingNotification, and tapped notifications start a screen chosen
 * by the pushType field of that JSON. receivingNotification hands the extra JSON and notification
 * id to static callbacks held by HomeActivity, ServiceContentActivity and HomeQuerenActivity. Gson
 * parses the same extra string first as TypeModel to read the type, then again as a type-specific
 * model.
 */
package com.tallanor.greatpoint.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.tallanor.greatpoint.HomeActivity;
import com.tallanor.greatpoint.HomeQuerenActivity;
import com.tallanor.greatpoint.ServiceContentActivity;
import com.tallanor.greatpoint.inteface.SendOrder;
import com.tallanor.greatpoint.model.CancelModel;
import com.tallanor.greatpoint.model.ConfirmModel;
import com.tallanor.greatpoint.model.ReplacePushModel;
import com.tallanor.greatpoint.model.TypeModel;
import com.tallanor.greatpoint.my.OrderInforCancelActivity;
import com.tallanor.greatpoint.my.OrderInforCompletActivity;
import com.tallanor.greatpoint.utils.SystemUtils;

public class MyReceiver extends BroadcastReceiver {
	private  String TAG = MyReceiver.class.getSimpleName();
	private SendOrder sendOrder;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		JPushInterface.getRegistrationID(context);
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		// Registration-id broadcasts need no work here; this empty branch only keeps them out of
		// the unhandled-action log at the end.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String title=bundle.getString(JPushInterface.EXTRA_TITLE);
			String type=bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);

			Log.d("Tag","message:"+message);
			Log.d("Tag","title:"+title);
			Log.d("Tag","type:"+type);
			Log.d("Tag","extra:"+extra);

			// The callback is a static field that stays null until HomeActivity sets it, so a
			// message arriving while it is unset is only logged.
			if (HomeActivity.removeCallBack != null) {
				HomeActivity.removeCallBack.removeCallBack(extra);
			}


		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			receivingNotification(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d("Tag","点击通知后的extra:"+extra);
			Gson gson=new Gson();
			// The extra JSON is parsed as TypeModel just to read pushType; each branch below
			// parses the same string again into its own model.
			TypeModel typeModel = gson.fromJson(extra, TypeModel.class);
			String type=typeModel.getPushType();
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			// The package checked is this app's own, so a tap on a notification while the app is
			// not running only relaunches it and the push type is not used.
			boolean appAlive = SystemUtils.isAppAlive(context, "com.tallanor.greatpoint");

			if (appAlive) {
				if(type != null){
					if (type.equals("预约订单") || type.equals("实时订单") || type.equals("全部订单")) {
						Intent intent1 = new Intent(context, HomeActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not
						// an activity.
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("FLAG", "NULL");
						intent1.putExtra("TAG","NULL");
						context.startActivity(intent1);

					} else if(type.equals("确认订单")){
						ConfirmModel confirmModel = gson.fromJson(extra, ConfirmModel.class);

						Intent intent1 = new Intent(context, ServiceContentActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("FLAG", "NULL");
						intent1.putExtra("TAG","NULL");
						intent1.putExtra("isTrue","true");
						intent1.putExtra("orderId",confirmModel.getOrderId());
						intent1.putExtra("isCancel","false");
						// Passing the whole ConfirmModel as an extra requires it to be
						// Serializable or Parcelable, beyond the orderId already copied out.
						intent1.putExtra("confirmModel",confirmModel);

						context.startActivity(intent1);


					} else if(type.equals("取消订单")){
						CancelModel cancelModel = gson.fromJson(extra, CancelModel.class);

						Intent intent1 = new Intent(context, OrderInforCancelActivity.class);
						intent1.putExtra("orderId",cancelModel.getOrderId());
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}

					// This is a separate if, not part of the else-if chain; since type can equal
					// only one literal, at most one screen is started.
					if(type.equals("完成支付")){
						ReplacePushModel replacePushModel = gson.fromJson(extra, ReplacePushModel.class);

						Intent intent1 = new Intent(context, OrderInforCompletActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("orderId",replacePushModel.getOrderId());
						context.startActivity(intent1);
					}
				}
			} else {
				// Opens the app's launcher entry point, the same screen a home-screen tap would
				// open.
				Intent intent1 = context.getPackageManager().getLaunchIntentForPackage("com.tallanor.greatpoint");
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Runs when a notification is shown, before any tap. It logs the bundle fields and routes the
	 * extra JSON with its notification id to the screen callback that matches pushType. A null
	 * extra makes Gson return a null TypeModel, so nothing is routed.
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		System.out.println("收到了通知");
		int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		Log.d("Tag","通知id"+notificationId);

		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d("Tag", "通知附加字段：" + (extra == null ? "没有字段" : ""+extra));

		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		Log.d("Tag","通知message"+message);

		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		Log.d("Tag","通知title"+title);

		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		Log.d("Tag","通知type"+type);

		Gson gson=new Gson();
		TypeModel typeModel = gson.fromJson(extra, TypeModel.class);

		if (typeModel != null) {
			String pushType = typeModel.getPushType();
			if (pushType != null) {
				// The three order-list types all go to HomeActivity.sendorder with the same
				// arguments.
				if (pushType.equals("预约订单")) {
					HomeActivity.sendorder.sendOrder(extra, notificationId);

				} else if (pushType.equals("实时订单")) {
					HomeActivity.sendorder.sendOrder(extra, notificationId);

				} else if (pushType.equals("全部订单")) {
					HomeActivity.sendorder.sendOrder(extra, notificationId);

				} else if (pushType.equals("确认订单")) {
					ConfirmModel confirmModel = gson.fromJson(extra, ConfirmModel.class);

					// Only order state "3" reaches ServiceContentActivity's confirm callback; the
					// type-1 check below runs independently and removes this notification from the
					// bar by its id.
					if(confirmModel.getOrderState().equals("3")){
						if (ServiceContentActivity.confirmCallBack != null) {
							ServiceContentActivity.confirmCallBack.confirmCallBack(extra, notificationId);
						}
					}

					if(confirmModel.getType() == 1){
						JPushInterface.clearNotificationById(context, notificationId);
					}

				} else if (pushType.equals("取消订单")) {
					// HomeQuerenActivity is told first; ServiceContentActivity hears of the cancel
					// only when the former has no callback registered, so at most one screen is
					// told.
					if (HomeQuerenActivity.cancelCallBack != null) {
						HomeQuerenActivity.cancelCallBack.cancelCallBack(extra, notificationId);

					} else if (ServiceContentActivity.cancelCallBack != null) {
						ServiceContentActivity.cancelCallBack.cancelCallBack(extra, notificationId);
					}

				} else if (pushType.equals("完成支付")) {
					// Completed payments reach HomeActivity only while its replace callback is
					// registered; otherwise the notification is just logged.
					if (HomeActivity.replaceCallBack != null) {
						HomeActivity.replaceCallBack.replaceCallBack(extra, notificationId);
					}
				}
			}
		}
	}

	private void openNotification(Context context, Bundle bundle) {

	}
}
