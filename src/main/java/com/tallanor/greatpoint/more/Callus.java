/*
 * Shows a contact screen. On creation it binds four text views and a return icon, then posts one
 * request to the contact endpoint. When the reply's flag is "1", the phone, fax, mail and address
 * from its message fill the views. When the flag is "-1", a toast reports that no contact info is
 * set. A network error only shows a toast, and the views keep whatever text the layout gave them.
 */
package com.tallanor.greatpoint.more;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.CallusModel;
import com.tallanor.greatpoint.utils.MyApplication;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Callus extends BaseActivity {
	

	private TextView call_phone;
	private TextView call_chuanzhen;
	private TextView call_email;
	private TextView call_address;
	private ImageView iv_return;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置没有title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callus);
		MyApplication.getInstance().addActivity(this);
		// initView runs before initData so the text views already exist when the asynchronous
		// reply arrives and fills them.
		initView();
		initData();
		
	}

	private void initView() {
		call_phone=(TextView) findViewById(R.id.call_phone);
		call_chuanzhen=(TextView) findViewById(R.id.call_chuanzhen);
		call_email=(TextView) findViewById(R.id.call_email);
		call_address=(TextView) findViewById(R.id.call_address);
		iv_return = (ImageView)findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void initData() {
		RequestParams params = new RequestParams(HttpUrl.GETCONTACTUS);
		x.http().post(params,new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(Callus.this, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				// Only a body that is not null is parsed. A flag other than "1" or "-1" leaves the
				// screen unchanged and shows no message.
				if(result!=null){
					Gson gson = new Gson();
					CallusModel callModel = gson.fromJson(result,CallusModel.class);
					if("1".equals(callModel.getFlag())){
						CallusModel.Message callMsg = callModel.getMessage();
						call_phone.setText(callMsg.getPhone());
						call_chuanzhen.setText(callMsg.getFax());
						call_email.setText(callMsg.getMail());
						call_address.setText(callMsg.getAddress());
					}else if("-1".equals(callModel.getFlag())){
						Toast.makeText(Callus.this, "暂无设置联系我们信息!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}



}
