/*
 * Shows the installed app's version name and closes when the back icon is tapped. The activity
 * registers itself with MyApplication so that exit can finish it along with the others.
 */
package com.tallanor.greatpoint.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.utils.MyApplication;

/**
 * 功能：版本信息
 */
public class BanbenMessageActivity extends BaseActivity {

	private ImageView iv_return;
	private TextView versionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置没有title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The no-title feature was requested before this; requesting a window feature after
		// content has been set throws.
		setContentView(R.layout.activity_banben_message);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.banben_back_iv);
		versionTv = (TextView) findViewById(R.id.banben_version_tv);
		try {
			// Flag 0 asks for no extra package details; if the package is not found, the error is
			// only logged and the text keeps its layout value.
			versionTv.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish simply returns to the previous screen; no result is set.
				finish();
			}
		});
	}
}
