/*
 * Walks the More screen and its settings pages against the seeded backend account. open clicks a
 * view, checks that the started intent targets the expected class, and starts that class with the
 * same intent. Dialog text is read through dialogWith, which searches the dialogs still showing
 * from newest to oldest. The password test restores the seed password in a finally block so that
 * other tests can still log in.
 */
package com.tallanor.greatpoint.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanor.greatpoint.AppTestSupport;
import com.tallanor.greatpoint.HomeActivity;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.utils.SharedUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** More; settings: profile, update check, feedback, contact, version, password, log out. */
public class MoreTest extends AppTestSupport {

    /** The latest dialog showing that view (HomeActivity may raise its own dialog meanwhile). */
    private static Dialog dialogWith(int id) {
        // The search goes newest first and skips dialogs no longer showing, so an earlier
        // dismissed dialog with the same layout is never picked.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        // Fails the test when no showing dialog contains the view.
        throw new AssertionError("no dialog");
    }

    private static String dialogMessage() {
        return ((TextView) dialogWith(R.id.dialog_message).findViewById(R.id.dialog_message)).getText().toString();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Starting with the captured intent keeps any extras the source screen put in it.
        return start(type, intent);
    }

    @Test
    public void moreOpensMessagesAndSettings() throws Exception {
        login();
        HomeActivity home = start(HomeActivity.class);
        More more = open(home, R.id.Home_TextView_More, More.class);
        MessageNotifyActivity messages = open(more, R.id.ll_xiaoxitongzhi, MessageNotifyActivity.class);
        click(messages, R.id.message_fanhui);
        // The back button finishes the screen rather than starting another.
        assertTrue(messages.isFinishing());
        open(more, R.id.ll_setting, SettingActivity.class);
        click(more, R.id.lbutton_fanhui);
        assertTrue(more.isFinishing());
    }

    @Test
    public void settingsPages() throws Exception {
        login();
        SettingActivity setting = start(SettingActivity.class);

        PersonalInformationActivity profile = open(setting, R.id.Setting_Layout_chakanziliao, PersonalInformationActivity.class);
        await(() -> text(profile, R.id.myInformation_name).length() > 0);
        // Expected values are the seed mechanic's stored profile.
        assertEquals("张师傅", text(profile, R.id.myInformation_name));
        assertEquals(BackendServer.SEED_PHONE, text(profile, R.id.myInformation_phone));
        assertEquals("济南市历下区泉城路100号", text(profile, R.id.myInformation_name_address));
        // The head image is fetched asynchronously, so the test waits until it has been set as a
        // BitmapDrawable.
        await(() -> ((ImageView) profile.findViewById(R.id.myInformation_touxiang)).getDrawable() instanceof BitmapDrawable);

        click(setting, R.id.Setting_Layout_UpdateApp);
        // The update check's dialog is read straight after the click, without await.
        assertEquals("当前已是最新版本!", dialogMessage());

        ForBackActivity feedback = open(setting, R.id.Setting_Layout_Yijianfankui, ForBackActivity.class);
        click(feedback, R.id.ForBack_Button_commit);
        // Empty feedback is rejected locally with a toast.
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.et_advert)).setText("希望增加夜间提醒");
        click(feedback, R.id.ForBack_Button_commit);
        // A successful submit finishes the screen, then shows the success toast.
        await(feedback::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());

        Callus callus = open(setting, R.id.Setting_Layout_Callus, Callus.class);
        await(() -> text(callus, R.id.call_phone).length() > 0);
        assertEquals("0531-88886666", text(callus, R.id.call_phone));
        assertEquals("service@greatpoint.example", text(callus, R.id.call_email));
        assertEquals("山东省济南市历下区经十路1号", text(callus, R.id.call_address));

        BanbenMessageActivity version = open(setting, R.id.Setting_Layout_Banben, BanbenMessageActivity.class);
        assertEquals("1.0", text(version, R.id.banben_version_tv));
    }

    @Test
    public void changePassword() throws Exception {
        login();
        // HomeActivity is kept alive through its controller so that it can later receive the login
        // screen's intent through newIntent.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        String newPassword = "newpass99";
        UpdatePwdActivity a = open(start(SettingActivity.class), R.id.Setting_Layout_UpdatePwd, UpdatePwdActivity.class);
        EditText old = (EditText) a.findViewById(R.id.write_old_pwd);
        EditText neu = (EditText) a.findViewById(R.id.write_new_pwd);
        // The validations fire in this order: empty, shorter than 6, all digits, same as the old
        // one, wrong old password. The last two are awaited because they are answered
        // asynchronously.
        click(a, R.id.Updata_Button_acture);
        assertEquals("密码不能为空", dialogMessage());
        old.setText(BackendServer.SEED_PASSWORD);
        neu.setText("ab12");
        click(a, R.id.Updata_Button_acture);
        assertEquals("新密码不能少于6位", dialogMessage());
        neu.setText("12345678");
        click(a, R.id.Updata_Button_acture);
        assertEquals("密码不能为纯数字!", ShadowToast.getTextOfLatestToast());
        neu.setText(BackendServer.SEED_PASSWORD);
        click(a, R.id.Updata_Button_acture);
        await(() -> "新密码和旧密码不能相同".equals(dialogMessage()));
        old.setText("wrong123");
        neu.setText(newPassword);
        click(a, R.id.Updata_Button_acture);
        await(() -> "旧密码与原密码不一致".equals(dialogMessage()));
        // Whatever happens in the block, the finally block tries the new password. Only if that
        // login succeeds (flag 1) does it change the password back, so a change that never
        // happened leaves the account alone.
        try {
            old.setText(BackendServer.SEED_PASSWORD);
            click(a, R.id.Updata_Button_acture);
            await(a::isFinishing);
            assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
            Intent relogin = next(a);
            assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
            // logging in again with the new password reaches the home screen still alive (singleTask)
            LoginActivity login = start(LoginActivity.class, relogin);
            ((EditText) login.findViewById(R.id.login_numb)).setText(BackendServer.SEED_PHONE);
            ((EditText) login.findViewById(R.id.login_pwd)).setText(newPassword);
            click(login, R.id.Logon_Button);
            await(login::isFinishing);
            // The login's intent is delivered to the existing HomeActivity, which must then show
            // its order info.
            home.newIntent(next(login));
            assertTrue(home.get().findViewById(R.id.ll_order_infor).isShown());
        } finally {
            JSONObject changed = post(HttpUrl.LOGIN, "cellPhone", BackendServer.SEED_PHONE, "password", newPassword);
            if (changed.getInt("flag") == 1) {
                String token = changed.getJSONObject("message").getString("Token");
                post(HttpUrl.UPDATEPASSWORD, "Token", token, "oldPassWord", newPassword, "newPassWord", BackendServer.SEED_PASSWORD);
            }
        }
        // Confirms that the seed password works again for the tests that follow.
        assertEquals(1, post(HttpUrl.LOGIN, "cellPhone", BackendServer.SEED_PHONE, "password", BackendServer.SEED_PASSWORD).getInt("flag"));
    }

    @Test
    public void logOut() throws Exception {
        String token = login();
        // Stores a registration id on the backend so that clearing it on logout can be observed.
        post(HttpUrl.JPUSHUPDATE, "Token", token, "registrationId", "rid-t5");
        HomeActivity home = start(HomeActivity.class);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.Setting_Layout_Out);
        assertEquals("确定退出?", dialogMessage());
        // Confirms through the dialog's sure button.
        dialogWith(R.id.sure_btn).findViewById(R.id.sure_btn).performClick();
        // The token is cleared at once, before any backend reply.
        assertEquals("", SharedUtil.getString(context(), "Token"));
        Intent login = next(setting);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both the home and settings screens are finished by logging out.
        assertTrue(home.isFinishing());
        assertTrue(setting.isFinishing());
        // The backend's registration id is cleared asynchronously.
        await(() -> "".equals(server.registrationId(BackendServer.SEED_PHONE)));
    }
}
