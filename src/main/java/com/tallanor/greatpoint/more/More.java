/*
 * Acts as a menu screen: two rows open the message notification screen and the settings screen,
 * and a return icon finishes this one. Each row starts a new activity without finishing this
 * screen, so returning from either lands back here. onCreate binds the views before attaching
 * listeners, because the listeners need the found views, and passes the activity to addActivity
 * last.
 */
package com.tallanor.greatpoint.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.utils.MyApplication;

/**
 * 更多界面
 * 
 *
 */
public class More extends BaseActivity {

	private LinearLayout ll_xiaoxitongzhi;
	private LinearLayout ll_setting;
	private ImageView lbutton_fanhui;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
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
		ll_xiaoxitongzhi = (LinearLayout) findViewById(R.id.ll_xiaoxitongzhi);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		lbutton_fanhui = (ImageView) findViewById(R.id.lbutton_fanhui);
	}

	// 初始化事件
	private void initRootViewEvent() {
		ll_xiaoxitongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses More.this because inside the anonymous listener, this refers to the
				// listener, which is not a Context.
				startActivity(new Intent(More.this, MessageNotifyActivity.class));
			}
		});
		ll_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(More.this, SettingActivity.class));
			}
		});
		lbutton_fanhui.setOnClickListener(new View.OnClickListener() {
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
