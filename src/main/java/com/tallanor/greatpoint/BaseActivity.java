package com.tallanor.greatpoint;

import android.app.Activity;

/**
 * 所有界面的基类(各界面自己调用 requestWindowFeature)
 */
public class BaseActivity extends Activity {
}
