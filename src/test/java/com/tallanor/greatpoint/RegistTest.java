/*
 * Exercises the registration screen against the test backend, typing through each EditText's
 * editable so that the screen's TextWatchers run. The success test requests a code, reads it from
 * the test server, and checks the stored token and the next screen. The mistakes test walks one
 * screen through a malformed phone, an already-registered phone, an all-digit password and a wrong
 * code, in that order. The last test opens the agreement screen and comes back.
 */
package com.tallanor.greatpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.BackendServer.SEED_PHONE;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallanor.greatpoint.utils.SharedUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, read the agreement. */
public class RegistTest extends AppTestSupport {

    private static String freshPhone() {
        // floorMod keeps the eight digits non-negative even for a negative nanoTime. For example,
        // 1234567890123 gives 67890123, so the phone is 13967890123.
        return "139" + String.format("%08d", Math.floorMod(System.nanoTime(), 100_000_000L));
    }

    private static void type(RegistActivity a, int id, String text) {
        EditText edit = a.findViewById(id);
        // Clearing first makes a second call replace the earlier text instead of adding to it.
        edit.getText().clear();
        edit.append(text);   // the screen's TextWatchers enable its buttons
    }

    private static TextView codeButton(RegistActivity a) {
        return a.findViewById(R.id.yanzhen);
    }

    @Test
    public void registerOpensTheDataScreen() {
        RegistActivity a = start(RegistActivity.class);
        String phone = freshPhone();
        type(a, R.id.write_phoneNum, phone);
        // Typing the phone number alone is what enables the code button.
        assertTrue(codeButton(a).isEnabled());
        click(a, R.id.yanzhen);
        // The countdown text only appears once the code request has succeeded.
        await(() -> codeButton(a).getText().toString().startsWith("获取验证码("));
        type(a, R.id.write_yzm, server.smsCode(phone));
        type(a, R.id.write_password, "abc123456");
        assertTrue(a.findViewById(R.id.Regist_Button_Next).isEnabled());
        click(a, R.id.Regist_Button_Next);
        // A non-empty stored token shows that the register response was handled.
        await(() -> !"".equals(SharedUtil.getString(a, "Token")));
        assertEquals(RegistWriteMesageMainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void registerMistakes() {
        RegistActivity a = start(RegistActivity.class);
        type(a, R.id.write_phoneNum, "1380013800");
        click(a, R.id.yanzhen);
        // A ten-digit number is rejected on the spot with an alert, before any request, so no
        // await is needed.
        assertEquals("手机格式不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Dialog badPhone = ShadowDialog.getLatestDialog();

        type(a, R.id.write_phoneNum, SEED_PHONE);
        click(a, R.id.yanzhen);
        // The already-registered answer comes from the backend asynchronously, so the test waits
        // for a dialog other than the malformed-phone one.
        await(() -> ShadowDialog.getLatestDialog() != badPhone);
        assertEquals("此号已被注册!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

        String phone = freshPhone();
        type(a, R.id.write_phoneNum, phone);
        click(a, R.id.yanzhen);
        await(() -> server.smsCode(phone) != null);
        type(a, R.id.write_password, "12345678");
        click(a, R.id.Regist_Button_Next);
        // The all-digit password is rejected locally with a toast, before the code is even
        // checked.
        assertEquals("密码不能为纯数字!", ShadowToast.getTextOfLatestToast());

        // Chooses a code certain to differ from the one the server issued.
        type(a, R.id.write_yzm, "0000".equals(server.smsCode(phone)) ? "1111" : "0000");
        type(a, R.id.write_password, "abc123456");
        click(a, R.id.Regist_Button_Next);
        await(() -> "验证码已失效!".equals(ShadowToast.getTextOfLatestToast()));
        // After the invalid-code toast, no next screen has been started.
        assertNull(next(a));
    }

    @Test
    public void agreementShowsAndBackReturns() {
        RegistActivity a = start(RegistActivity.class);
        click(a, R.id.Regist_TextView_xieyi);
        Intent intent = next(a);
        assertEquals(RegistProtocolMainActivity.class.getName(), intent.getComponent().getClassName());
        RegistProtocolMainActivity protocol = start(RegistProtocolMainActivity.class, intent);
        ArrayList<View> shown = new ArrayList<>();
        // The closing sentence of the agreement must be found exactly once and must actually be
        // visible.
        protocol.getWindow().getDecorView().findViewsWithText(shown, "注册即表示您已阅读并同意本协议", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShown());
        click(protocol, R.id.RegistProtocol_ImageView_left);
        assertEquals(RegistActivity.class.getName(), next(protocol).getComponent().getClassName());
    }
}
