package com.tallanor.greatpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/** J1: the launcher activity shows the login screen. */
public class StartTest extends AppTestSupport {

    @Test
    public void launcherShowsLoginScreen() {
        LoginActivity activity = start(LoginActivity.class);
        assertTrue(activity.findViewById(R.id.login_numb) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_pwd) instanceof EditText);
        assertEquals("登录", ((Button) activity.findViewById(R.id.Logon_Button)).getText().toString());
        assertEquals("立即注册", ((TextView) activity.findViewById(R.id.Logon_Textview_TechnicianSign)).getText().toString());
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.Logon_Textview_ForgetPwd)).getText().toString());
    }
}
