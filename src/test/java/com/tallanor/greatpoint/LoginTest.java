/*
 * Covers the login screen against the test backend: a typed login, its input checks and failures,
 * login on start from saved credentials, and the back key on login and on home. Success is judged
 * by the started HomeActivity and UpdateLatLongService, the values SharedUtil keeps, and an HTTP
 * call with the saved Token that the backend must accept.
 */
package com.tallanor.greatpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.BackendServer.SEED_PASSWORD;
import static server.BackendServer.SEED_PHONE;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.http.HttpUtils;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Log in, auto-login, leave. */
public class LoginTest extends AppTestSupport {
    /**
     * One back-key press, reused for each press a test needs.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Fills both fields and presses login; each check then reads the toast or dialog this
     * produced.
     */
    private static void type(LoginActivity a, String phone, String pwd) {
        ((EditText) a.findViewById(R.id.login_numb)).setText(phone);
        ((EditText) a.findViewById(R.id.login_pwd)).setText(pwd);
        click(a, R.id.Logon_Button);
    }

    private static String dialogMessage() {
        // Valid only while the newest dialog is one that holds a dialog_message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Whether the backend takes the saved Token (MechanicMainPage answers 1, 2 for a dead one). */
    private static int mainPageFlag() throws Exception {
        String token = SharedUtil.getString(context(), "Token");
        return new JSONObject(HttpUtils.post(HttpUrl.MAINPAGER, Map.of("Token", token))).getInt("flag");
    }

    @Test
    public void loginOpensHomeAndKeepsTheSession() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        type(a, SEED_PHONE, SEED_PASSWORD);
        await(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(UpdateLatLongService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals(SEED_PHONE, SharedUtil.getString(a, "mechanicPhone"));
        assertEquals(SEED_PHONE, SharedUtil.getString(a, "LoginNum"));
        assertEquals(SEED_PASSWORD, SharedUtil.getString(a, "LoginPwd"));
        assertEquals(1, mainPageFlag());
        // UpDateRegistrationId answered "1"
        await(() -> ShadowLog.getLogsForTag("Tag").stream().anyMatch(l -> "JpushId更新成功".equals(l.msg)));
    }

    @Test
    public void loginMistakes() {
        LoginActivity a = start(LoginActivity.class);
        // The first three mistakes are asserted at once: empty fields give a dialog, a
        // five-character password and the number 12800138000 give toasts; only the wrong password
        // waits for the backend's answer.
        type(a, "", "");
        assertEquals("账号或密码不能为空", dialogMessage());
        // Kept so the wait below can tell the backend's answer dialog apart from this one.
        Dialog empty = ShadowDialog.getLatestDialog();
        type(a, SEED_PHONE, "abc12");
        assertEquals("密码不能少于6位数!", ShadowToast.getTextOfLatestToast());
        type(a, "12800138000", SEED_PASSWORD);
        assertEquals("手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        type(a, SEED_PHONE, "wrong123");
        await(() -> ShadowDialog.getLatestDialog() != empty
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals("账号或密码错误!", dialogMessage());
        assertFalse(a.isFinishing());
        assertNull(next(a));
        // no network: the loading dialog goes and the mechanic is told
        offline(() -> {
            type(a, SEED_PHONE, SEED_PASSWORD);
            await(() -> "网络请求失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedCredentialsLogInOnStart() throws Exception {
        assertEquals(HomeActivity.class.getName(), autoLogin(SEED_PHONE, SEED_PASSWORD));
        assertEquals(1, mainPageFlag());
        // a registered mechanic not yet reviewed (state 0) goes on to fill in the data, with a live Token
        String phone = "135" + String.format("%08d", Math.floorMod(System.nanoTime(), 100_000_000L));
        // The code issued here is read back with server.smsCode for REGISTER.
        HttpUtils.post(HttpUrl.VERIFY, Map.of("cellPhone", phone, "veriType", "0"));
        HttpUtils.post(HttpUrl.REGISTER, Map.of("cellPhone", phone, "veriCode", server.smsCode(phone), "passWord", "abc123456"));
        assertEquals(RegistWriteMesageMainActivity.class.getName(), autoLogin(phone, "abc123456"));
        String token = SharedUtil.getString(context(), "Token");
        // GetMechanicSign: -3 (nothing submitted) for a live Token, -2 for a dead one
        assertEquals(-3, new JSONObject(HttpUtils.post(HttpUrl.GETSIGN, Map.of("Token", token))).getInt("flag"));
    }

    private static String autoLogin(String phone, String pwd) {
        SharedUtil.putString(context(), "LoginNum", phone);
        SharedUtil.putString(context(), "LoginPwd", pwd);
        // A dead Token is stored first, so a live one afterwards proves the start-up login saved a
        // new Token.
        SharedUtil.putString(context(), "Token", "stale");
        LoginActivity a = start(LoginActivity.class);
        // Waits for the next screen to be started; its class name is what the caller compares.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // as after a typed login: the position service runs and the registration id reaches the backend
        assertEquals(UpdateLatLongService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        // The device's JPush registration id must reach the backend for that phone.
        await(() -> JPushInterface.getRegistrationID(a).equals(server.registrationId(phone)));
        return next(a).getComponent().getClassName();
    }

    @Test
    public void backTwiceOnLoginClosesEveryScreen() {
        // A second screen is open beneath login, so the double press must finish it as well; the
        // first press only toasts.
        RegistActivity regist = start(RegistActivity.class);
        LoginActivity a = start(LoginActivity.class);
        a.dispatchKeyEvent(BACK);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(BACK);
        assertTrue(a.isFinishing());
        assertTrue(regist.isFinishing());
        assertEquals(UpdateLatLongService.class.getName(),
                shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backOnHomeMovesTheTaskBack() throws Exception {
        login();
        // orderIfFinish decides whether home raises its unfinished-orders dialog, which the wait
        // below must allow for.
        boolean unfinished = new JSONObject(HttpUtils.post(HttpUrl.MAINPAGER,
                Map.of("Token", SharedUtil.getString(context(), "Token")))).getJSONObject("message").getBoolean("orderIfFinish");
        HomeActivity home = start(HomeActivity.class);
        TextView date = home.findViewById(R.id.home_date_tv);
        // let the page load (and its unfinished-orders dialog come) before leaving
        await(() -> date.getText().length() > 0 && (!unfinished || ShadowDialog.getLatestDialog().isShowing()));
        home.dispatchKeyEvent(BACK);
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }
}
