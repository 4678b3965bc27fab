/*
 * Drives the mechanic-data screen, the review-state screen and the connectivity receivers of both
 * registration screens under Robolectric, against the test backend. Each backend-dependent test
 * first calls registerFresh, which registers a new phone and stores its token in shared
 * preferences so that the screens started afterwards read it. The test then uses the same token to
 * ask the backend what a screen actually submitted. The helpers imitate user actions: spinner
 * selections are flushed through the main looper, photos come back as activity results, and
 * network state is set on the shadow ConnectivityManager before a connectivity broadcast is sent.
 */
package com.tallanor.greatpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.http.HttpUtils;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The mechanic's data, the review state, the network watch. */
public class RegistDataTest extends AppTestSupport {
    /**
     * Supplies the eight random digits of each fresh phone number.
     */
    private static final Random RANDOM = new Random();

    /** Registers a fresh mechanic (state 0) over HTTP and keeps its Token as RegistActivity does. */
    private static String registerFresh() throws Exception {
        // Eight zero-padded digits follow the three-digit prefix, giving eleven digits in all;
        // nextInt(100000000) is at most 99999999, so it always fits. For example, 42 gives
        // 15900000042.
        String phone = "159" + String.format("%08d", RANDOM.nextInt(100000000));
        Map<String, String> p = new HashMap<>();
        p.put("cellPhone", phone);
        p.put("veriType", "0");
        // Asks the backend to issue a code with veriType 0 and fails the test unless the reply's
        // flag is 1. The code is then read straight from the test server.
        assertEquals(1, new JSONObject(HttpUtils.post(HttpUrl.VERIFY, p)).getInt("flag"));
        // The same map is reused, so the register request also carries cellPhone and veriType
        // along with the code and password.
        p.put("veriCode", server.smsCode(phone));
        p.put("passWord", "abc12345");
        // The JSON getters throw if message or Token is absent, which fails the test right here
        // rather than later in a screen.
        String token = new JSONObject(HttpUtils.post(HttpUrl.REGISTER, p)).getJSONObject("message").getString("Token");
        // This must happen before any activity starts, because the screens read the token from
        // shared preferences under the same key.
        SharedUtil.putString(context(), "Token", token);
        return token;
    }

    /** The text of a spinner's row as its adapter makes it, "" if it has no such row. */
    private static String item(Spinner spinner, int position) {
        // The count check lets await poll while the adapter is still empty; asking for row 1 of a
        // one-row spinner gives "". The cast assumes the adapter's rows are TextViews.
        return spinner.getCount() > position
                ? ((TextView) spinner.getAdapter().getView(position, null, spinner)).getText().toString() : "";
    }

    /** Picks a row as the drop-down does (the real selection path, which hands the row's view over). */
    private static void select(Spinner spinner, int position) {
        // Selecting without animation and then idling the main looper runs the posted selection
        // callback, so the dependent spinner reload or toast has happened before the caller's next
        // check.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a photo through the choice dialog: item 0 camera, item 1 gallery and crop. */
    private static void photo(Activity activity, int id, int item, int request) {
        ShadowActivity shadow = shadowOf(activity);
        // The clicked view opens the choice dialog, and clickOnItem picks camera or gallery from
        // the latest alert dialog.
        click(activity, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // The request code identifies which picture slot the screen is filling, so a wrong code
        // here means the result would land in another slot.
        assertEquals(request, asked.requestCode);
        // A 16x16 bitmap under the "data" extra stands for the picture that the camera or crop
        // step returns.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        if (item == 1) {
            // On the gallery path the first result is only a content Uri, and the screen answers
            // it by starting a crop request, checked by its action.
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
            asked = shadow.getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", asked.intent.getAction());
        }
        // Whichever request is pending at this point receives the bitmap: the camera request for
        // item 0, or the crop request for item 1.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void fillInDataAndSubmit() throws Exception {
        String token = registerFresh();
        RegistWriteMesageMainActivity activity = start(RegistWriteMesageMainActivity.class);

        // Pressing next with nothing filled must only show the incomplete-data toast and must not
        // submit.
        click(activity, R.id.RegistWriteMesage_TextView_next);
        assertEquals("请把信息填完整!", ShadowToast.getTextOfLatestToast());

        Spinner province = (Spinner) activity.findViewById(R.id.province);
        Spinner city = (Spinner) activity.findViewById(R.id.city);
        Spinner district = (Spinner) activity.findViewById(R.id.district);
        // Waits for the initial cascade: the first province, its first city, and that city's
        // districts.
        await(() -> "历下区".equals(item(district, 0)));  // first province, its first city, its districts
        select(province, 1);
        // Changing the province reloads both lower spinners, so the test waits for both to show
        // the new first rows.
        await(() -> "石家庄市".equals(item(city, 0)) && "长安区".equals(item(district, 0)));
        select(city, 1);
        await(() -> "竞秀区".equals(item(district, 0)));
        select(district, 1);
        // The district selection's toast names all three chosen levels together.
        assertEquals("你选择的是河北省,保定市,莲池区", ShadowToast.getTextOfLatestToast());
        // Row 3 of the experience spinner is reported as 3 years, which is later stored as
        // mechanicExp 3.
        select((Spinner) activity.findViewById(R.id.jingyan_choice), 3);
        assertEquals("您选择的是:3年", ShadowToast.getTextOfLatestToast());

        // Head photo by camera, expecting request code 51. The ID card on the next line goes
        // through gallery and crop with PHOTOZOOM2.
        photo(activity, R.id.set_touxiang, 0, 51);
        photo(activity, R.id.shenfenzhen, 1, RegistWriteMesageMainActivity.PHOTOZOOM2);
        ((EditText) activity.findViewById(R.id.write_name)).setText("李师傅");
        ((EditText) activity.findViewById(R.id.write_address)).setText("莲池区东风路1号");
        click(activity, R.id.RegistWriteMesage_TextView_next);

        // Submission is asynchronous, so the test waits for the success toast before checking
        // navigation.
        await(() -> "数据提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RegistCheckActivity.class.getName(), next(activity).getComponent().getClassName());
        JSONObject info = post(HttpUrl.GETMECHANICINFO, "Token", token).getJSONObject("message");
        // The fields are joined into one string so that a mismatch shows all of them at once.
        // Second-row picks at each level came back as ids 2, 202 and 20202, and mechanicState
        // reads 1 after submission.
        assertEquals("李师傅 3 2 202 20202 莲池区东风路1号 1", info.getString("mechanicName") + " "
                + info.getString("mechanicExp") + " " + info.getString("provinceId") + " " + info.getString("cityId")
                + " " + info.getString("districtId") + " " + info.getString("mechanicAddress") + " "
                + info.getString("mechanicState"));
        // Only checks that both image fields are non-empty, not what they contain.
        assertTrue(info.getString("mechanicImg").length() > 0 && info.getString("cardImg").length() > 0);
    }

    @Test
    public void reviewStateListsEntriesAndGoesBack() throws Exception {
        String token = registerFresh();
        // Submits the data directly through ADDINFO, bypassing the data screen, so that the review
        // screen has one entry to list.
        post(HttpUrl.ADDINFO, "Token", token, "mechanicName", "王师傅", "mechanicExp", "2", "provinceId", "1",
                "cityId", "101", "districtId", "10101", "mechanicAddress", "历下区1号");
        RegistCheckActivity activity = start(RegistCheckActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_messageCheck);
        // The list's adapter is only set once the review request returns.
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.check_content_tv);
        // The single entry says the data was submitted and is under review.
        assertEquals("资料已提交，正在审核中", content.getText().toString());

        // The left image opens the data screen again, checked through the next started intent.
        click(activity, R.id.RegistCheck_ImageView_Left);
        assertEquals(RegistWriteMesageMainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void reviewStateOfNothingSubmittedSaysNoData() throws Exception {
        // The account is registered but has submitted nothing, so the review screen answers with
        // the no-data alert.
        registerFresh();
        start(RegistCheckActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "暂无数据!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // no network: the loading dialog goes and the mechanic is told
        offline(() -> {
            // Inside offline the request fails, and the screen shows the network-failure toast.
            start(RegistCheckActivity.class);
            await(() -> "网络请求失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The loading dialog shown for that failed request must have been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void networkWatchOnBothRegistScreens() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Class<? extends Activity> screen : Arrays.asList(RegistActivity.class, RegistWriteMesageMainActivity.class)) {
            // Each screen is started with mobile connected, and only then told that the network
            // dropped.
            setNetwork(cm, NetworkInfo.State.CONNECTED);
            start(screen);
            setNetwork(cm, NetworkInfo.State.DISCONNECTED);
            // The broadcast is sent explicitly so that the screen's registered receiver re-reads
            // the shadow's network state.
            context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The disconnect warning appears in the app's own dialog layout, read through
            // dialog_message.
            assertEquals("网络连接断开,请检查网络!", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
            dialog.dismiss();

            setNetwork(cm, NetworkInfo.State.CONNECTED);
            // Clears recorded broadcasts so that the check below sees only what the reconnection
            // produced.
            app.clearBroadcastIntents();
            context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // On reconnection the receiver sends a broadcast with action "123".
            assertTrue(app.getBroadcastIntents().stream().anyMatch(i -> "123".equals(i.getAction())));
            for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {  // the screen stays open: only the next one is to listen
                context().unregisterReceiver(w.broadcastReceiver);
            }
        }
        // a wifi-only device has no mobile network info
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.clearBroadcastIntents();
        start(RegistActivity.class);
        // Starting the screen alone, with no connectivity broadcast from the test, is enough to
        // produce the "123" broadcast.
        assertTrue(app.getBroadcastIntents().stream().anyMatch(i -> "123".equals(i.getAction())));
    }

    /**
     * Wifi is always set to disconnected, so the mobile state alone decides connectivity. The
     * DetailedState is looked up by the State's name: CONNECTED and DISCONNECTED map directly,
     * while a State with no same-named DetailedState, such as UNKNOWN, makes valueOf throw.
     */
    private static void setNetwork(ConnectivityManager cm, NetworkInfo.State state) {
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }
}
