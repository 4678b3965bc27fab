/*
 * Shows a message notification screen whose only behavior is a return icon that finishes the
 * activity. onCreate removes the title, inflates the layout, binds the icon and attaches its
 * listener. It then calls a data step that does nothing, and finally passes the activity to the
 * application instance's addActivity.
 */
package com.tallanor.greatpoint.more;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.utils.MyApplication;

/**
 * 消息通知界面
 *
 */
public class MessageNotifyActivity extends BaseActivity {

	Context mContext;
	private ImageView message_fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, which the window feature call requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxitongzhi);
		mContext = this;
		// 初始化视图
		initRootViewFind();
		// 初始化事件
		initRootViewEvent();
		// 初始化数据
		initRootViewData();
		MyApplication.getInstance().addActivity(this);
	}

	// 初始化视图
	private void initRootViewFind() {
		message_fanhui = (ImageView) findViewById(R.id.message_fanhui);
	}

	// 初始化事件
	private void initRootViewEvent() {
		message_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初始化数据
	private void initRootViewData() {

	}

}
