/*
 * Drives the forgot-password screen through an offline failure, the sms code request, the two
 * local password checks, a wrong code and then the right one. The change is proved over HTTP: the
 * old password must be refused and the new one accepted. The finally block puts the seed password
 * back through UPDATEPASSWORD, but only when the new password logs in, and then asserts the seed
 * password works, so later tests find the account as it was.
 */
package com.tallanor.greatpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static server.BackendServer.SEED_PASSWORD;
import static server.BackendServer.SEED_PHONE;

import android.widget.EditText;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.http.HttpUtils;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password (the seed password is put back at the end). */
public class ForgetPwdTest extends AppTestSupport {
    /**
     * Nine characters with letters in them, so it passes both local checks that "abc12" and
     * "12345678" fail.
     */
    private static final String NEW_PASSWORD = "xyz654321";

    /**
     * Clearing first makes a second call on the same field replace the earlier value instead of
     * adding to it.
     */
    private static void type(ForgetPwdActivity a, int id, String text) {
        EditText edit = a.findViewById(id);
        edit.getText().clear();
        edit.append(text);   // the screen's TextWatchers enable its buttons
    }

    /**
     * Logs the seed phone in over HTTP; callers read "flag", which the assertions take as 1 for
     * success and -1 for a refused password.
     */
    private static JSONObject login(String pwd) throws Exception {
        return new JSONObject(HttpUtils.post(HttpUrl.LOGIN, Map.of("cellPhone", SEED_PHONE, "password", pwd)));
    }

    @Test
    public void resetPasswordThenLogIn() throws Exception {
        ForgetPwdActivity a = start(ForgetPwdActivity.class);
        try {
            type(a, R.id.forget_phoneNum, SEED_PHONE);
            // no network: the loading dialog goes and the mechanic is told
            type(a, R.id.forget_code, "0000");
            type(a, R.id.forget_pwd, NEW_PASSWORD);
            offline(() -> {
                click(a, R.id.ForgetPwd_button_queding);
                await(() -> "网络请求失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
            });
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            click(a, R.id.forget_yanzhen);
            await(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
            // The code the backend issued for the seed phone; it is typed only at the end.
            String code = server.smsCode(SEED_PHONE);

            type(a, R.id.forget_pwd, "abc12");
            click(a, R.id.ForgetPwd_button_queding);
            assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
            type(a, R.id.forget_pwd, "12345678");
            click(a, R.id.ForgetPwd_button_queding);
            assertEquals("密码不能为纯数字!", ShadowToast.getTextOfLatestToast());
            // Picks a code that surely differs from the real one: "1111" if the server sent
            // "0000", otherwise "0000".
            type(a, R.id.forget_code, "0000".equals(code) ? "1111" : "0000");
            type(a, R.id.forget_pwd, NEW_PASSWORD);
            click(a, R.id.ForgetPwd_button_queding);
            await(() -> "验证码已失效!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(a.isFinishing());

            type(a, R.id.forget_code, code);
            click(a, R.id.ForgetPwd_button_queding);
            await(a::isFinishing);
            assertEquals("找回成功，请登录！", ShadowToast.getTextOfLatestToast());
            // A -1 for the seed password shows the backend really replaced it rather than keeping
            // both.
            assertEquals(-1, login(SEED_PASSWORD).getInt("flag"));
            assertEquals(1, login(NEW_PASSWORD).getInt("flag"));
        } finally {
            // Runs even when an assertion above failed; the new password answers flag 1 only if
            // the reset went through, and then its Token is used to change the password back.
            JSONObject changed = login(NEW_PASSWORD);
            if (changed.getInt("flag") == 1) {
                String token = changed.getJSONObject("message").getString("Token");
                HttpUtils.post(HttpUrl.UPDATEPASSWORD,
                        Map.of("Token", token, "oldPassWord", NEW_PASSWORD, "newPassWord", SEED_PASSWORD));
            }
            assertEquals(1, login(SEED_PASSWORD).getInt("flag"));
        }
    }
}
