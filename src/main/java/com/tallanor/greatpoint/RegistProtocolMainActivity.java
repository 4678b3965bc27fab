/*
 * Shows the registration agreement screen opened from RegistActivity; the back arrow is its only
 * action and returns to the sign-up screen.
 */
package com.tallanor.greatpoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tallanor.greatpoint.utils.MyApplication;

public class RegistProtocolMainActivity extends BaseActivity {
    Context mContext;
    Intent mIntent;
    ImageView mImageViewLeft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist_protocol_main);
        MyApplication.getInstance().addActivity(this);
        mContext=this;
        init();
    }

    private void init() {
        initRootViewFind();
        initRootViewData();
        initRootViewEvent();
    }

    private void initRootViewFind() {
        mImageViewLeft = (ImageView) findViewById(R.id.RegistProtocol_ImageView_left);
    }

    private void initRootViewData() {

    }

    private void initRootViewEvent() {
        mImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(mContext, RegistActivity.class);
                // If a RegistActivity already exists in the task, CLEAR_TOP removes the activities
                // above it. SINGLE_TOP then delivers this intent to that instance instead of
                // recreating it, so the fields already typed are kept.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mIntent);
            }
        });

    }
}
