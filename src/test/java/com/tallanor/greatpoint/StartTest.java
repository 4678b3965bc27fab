/*
 * Checks that the package's launch intent resolves to LoginActivity, then starts it with that
 * intent and verifies that both input fields are empty and that the login, register and
 * forgot-password labels are shown.
 */
package com.tallanor.greatpoint;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

/** The launcher starts the login screen. */
public class StartTest extends AppTestSupport {

    @Test
    public void launcherShowsLoginScreen() {
        // The launch intent comes from the package manager's launcher entry, so the check also
        // covers the manifest's launcher choice.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = start(LoginActivity.class, launch);
        assertEquals("", ((TextView) activity.findViewById(R.id.login_numb)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.login_pwd)).getText().toString());
        assertEquals("登录", ((TextView) activity.findViewById(R.id.Logon_Button)).getText().toString());
        assertEquals("立即注册", ((TextView) activity.findViewById(R.id.Logon_Textview_TechnicianSign)).getText().toString());
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.Logon_Textview_ForgetPwd)).getText().toString());
    }
}
