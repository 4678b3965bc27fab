/*
 * Exercises HomeActivity against the test backend: each test logs in, stores a mode with
 * CHOOSEMODE, opens home and compares the screen with the backend's answers to the same queries.
 * Rows are read by asking OrderDataAdapter for views directly, and the row, addresses and
 * takeButton helpers build on that. Order and payment pushes are delivered with push, and reloads
 * spots a reload by the old adapter being emptied and then replaced. HomeActivity.isStartPush is
 * static and shared by every test, so leaveModeAll clears it and puts the backend mode back to "0"
 * after each one.
 */
package com.tallanor.greatpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallanor.greatpoint.adapter.OrderDataAdapter;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.my.OrderResearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The home page, receiving orders, the mode, pushed orders, taking orders, payment, and the mode/type rule of HomeActivity.sendorder. */
public class HomeTest extends AppTestSupport {

    /**
     * Without this, a test that ends while receiving would leave later home screens reacting to
     * pushes, and a changed mode would carry over.
     */
    @After
    public void leaveModeAll() throws Exception {
        HomeActivity.isStartPush = false;
        post(HttpUrl.CHOOSEMODE, "orderType", "0");
    }

    /** Today's figures and the mode the backend stores; unfinished orders offer the order history. */
    @Test
    public void homePageShowsTodayAndOffersUnfinishedOrders() throws Exception {
        login();
        post(HttpUrl.CHOOSEMODE, "orderType", "1");
        // If the state "0" query does not answer flag "1", one real-time order is taken over HTTP
        // so home has an unfinished order and raises the dialog with in_btn.
        if (!"1".equals(post(HttpUrl.QUERYORDER, "orderState", "0").getString("flag"))) {
            takeOverHttp("0");
        }
        // Fetched before home opens, so the expected figures come from the same backend state the
        // screen loads.
        JSONObject page = post(HttpUrl.MAINPAGER).getJSONObject("message");
        HomeActivity home = start(HomeActivity.class);
        await(() -> text(home, R.id.home_date_tv).length() > 0);
        assertEquals(page.getString("nowDate"), text(home, R.id.home_date_tv));
        assertEquals(page.getString("nowWeek"), text(home, R.id.nowWeek));
        // The money goes through String.valueOf(double), so 88.5 must show as "88.5" and 100 as
        // "100.0".
        assertEquals(String.valueOf(page.getInt("nowOrderSum")), text(home, R.id.home_orderCount_tv));
        assertEquals(String.valueOf(page.getDouble("nowOrderMoney")), text(home, R.id.home_orderMoney_tv));
        // Mode "1" was stored above, so both labels must show the real-time text.
        assertEquals("实时", text(home, R.id.home_jiedantype_tv));
        assertEquals("实时接单", text(home, R.id.jiedanmoshi));

        // The unfinished-orders dialog comes after the page has loaded, so it is awaited; its
        // in_btn must start OrderResearchActivity.
        await(() -> shown(home, R.id.in_btn) != null);
        click(shown(home, R.id.in_btn), R.id.in_btn);
        assertEquals(OrderResearchActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** Start shows the open orders as the backend lists them; stop hides the receiving panel. */
    @Test
    public void startShowsOpenOrdersAndStopHidesThem() throws Exception {
        login();
        HomeActivity home = startReceiving("0");
        assertTrue(HomeActivity.isStartPush);
        assertEquals(View.GONE, home.findViewById(R.id.Home_TextView_Start).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_jiedaning).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.orderDataRl).getVisibility());
        JSONArray open = post(HttpUrl.GETORDERING, "orderType", "0").getJSONArray("message");
        assertEquals(open.length(), adapter(home).getCount());
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.order_lv)).getRefreshableView();
        View row = null;   // one row view bound to each order in turn, as a scrolled list recycles it
        for (int i = 0; i < open.length(); i++) {
            JSONObject o = open.getJSONObject(i);
            // Passing the previous row back in checks that binding overwrites every field, for
            // example hiding the time line of a real-time order bound after a reserve one.
            row = adapter(home).getView(i, row, list);
            assertEquals("地址：" + o.getString("orderAddress"), text(row, R.id.order_addr_tv));
            assertEquals("距离：" + o.getString("orderDistance") + "米", text(row, R.id.order_distance_tv));
            // orderType "1" means reserve: the 预约 label and a visible time line; any other value
            // gives 实时 with the line gone.
            boolean reserve = o.getString("orderType").equals("1");
            assertEquals(reserve ? "预约" : "实时", text(row, R.id.order_type_tv));
            assertEquals(reserve ? View.VISIBLE : View.GONE, row.findViewById(R.id.order_time_tv).getVisibility());
            if (reserve) {
                assertEquals("时间：" + o.getString("orderDate"), text(row, R.id.order_time_tv));
            }
        }

        // Closes the order list, then stops receiving; the stop is seen through isStartPush
        // turning false and the start view coming back.
        click(home, R.id.order_close_btn);
        click(home, R.id.Home_Qiandan_OverJiedan);
        await(() -> !HomeActivity.isStartPush);
        assertEquals(View.VISIBLE, home.findViewById(R.id.Home_TextView_Start).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_jiedaning).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.orderDataRl).getVisibility());
    }

    /** The mode screen stores the choice; its result relabels home and reloads the orders of the mode. */
    @Test
    public void chosenModeRelabelsAndReloadsOrders() throws Exception {
        login();
        HomeActivity home = startReceiving("0");
        click(home, R.id.order_close_btn);
        click(home, R.id.Home_Qiandan_AllOrder);
        Intent started = next(home);
        assertEquals(HomeModeActivity.class.getName(), started.getComponent().getClassName());
        // A real HomeModeActivity is built from the started intent so its result can later be fed
        // to home by hand with receiveResult.
        HomeModeActivity mode = Robolectric.buildActivity(HomeModeActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, mode.findViewById(R.id.mode_all_check).getVisibility());
        // Choosing the reserve row must store mode "2" at the backend, which is read back through
        // MAINPAGER.
        click(mode, R.id.mode_reserve_ll);
        await(mode::isFinishing);
        assertEquals("2", post(HttpUrl.MAINPAGER).getJSONObject("message").getString("orderType"));

        // Kept so the reload is seen as a new adapter instance; the count alone could match the
        // old one.
        OrderDataAdapter before = adapter(home);
        shadowOf(home).receiveResult(started, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        assertEquals("预约接单", text(home, R.id.jiedanmoshi));
        assertEquals("预约", text(home, R.id.home_jiedantype_tv));
        assertEquals("预约接单", text(home, R.id.home_order_type_tv));
        await(() -> adapter(home) != before);
        // The new list must match GETORDERING for "2" in size, and every row must be labelled 预约.
        assertEquals(post(HttpUrl.GETORDERING, "orderType", "2").getJSONArray("message").length(),
                adapter(home).getCount());
        for (int i = 0; i < adapter(home).getCount(); i++) {
            assertEquals("预约", text(row(home, i), R.id.order_type_tv));
        }
    }

    /** A pushed order reloads the list; a custom message with an orderId takes that order off. */
    @Test
    public void pushedOrderReloadsAndMessageRemovesOrder() throws Exception {
        login();
        HomeActivity home = startReceiving("0");
        // A real-time push in mode "0" must reload, which also leaves a fresh list to check below.
        assertTrue(reloads(home, "实时订单"));

        JSONObject first = post(HttpUrl.GETORDERING, "orderType", "0").getJSONArray("message").getJSONObject(0);
        assertEquals(first.getString("orderAddress"), addresses(home).get(0));
        int n = adapter(home).getCount();
        // A custom message carrying that orderId removes exactly one row without a reload, and its
        // address is gone.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"orderId\":\"" + first.getString("orderId") + "\"}");
        assertEquals(n - 1, adapter(home).getCount());
        assertFalse(addresses(home).contains(first.getString("orderAddress")));
    }

    /** 接单 takes a real-time order to the confirm page; 抢单 on an order taken already shows why. */
    @Test
    public void takeOrderOpensConfirmPageOrShowsWhyNot() throws Exception {
        login();
        HomeActivity home = startReceiving("0");
        JSONArray open = post(HttpUrl.GETORDERING, "orderType", "0").getJSONArray("message");
        JSONObject real = null;
        JSONObject reserve = null;
        // Scanning from the end leaves real and reserve on the first order of each type in the
        // backend's list; one stays null if that type is absent, and the test then throws.
        for (int i = open.length() - 1; i >= 0; i--) {
            if (open.getJSONObject(i).getString("orderType").equals("0")) {
                real = open.getJSONObject(i);
            } else {
                reserve = open.getJSONObject(i);
            }
        }

        int n = adapter(home).getCount();
        // Taking the real-time order removes its row and starts HomeQuerenActivity with its
        // orderId and type "0".
        takeButton(home, real.getString("orderAddress")).performClick();
        await(() -> adapter(home).getCount() == n - 1);
        Intent confirm = next(home);
        assertEquals(HomeQuerenActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(real.getString("orderId"), confirm.getStringExtra("orderId"));
        assertEquals("0", confirm.getStringExtra("orderType"));
        assertFalse(addresses(home).contains(real.getString("orderAddress")));

        // The reserve order is taken over HTTP first, so the screen's attempt finds it gone and
        // shows the warning dialog instead of opening a page.
        post(HttpUrl.RESERVEORDER, "orderId", reserve.getString("orderId"));
        takeButton(home, reserve.getString("orderAddress")).performClick();
        await(() -> shown(home, R.id.waring_title_tv) != null);
        Dialog why = shown(home, R.id.waring_title_tv);
        assertEquals("该订单已被其他师傅接走!", text(why.getWindow().getDecorView(), R.id.waring_title_tv));
        click(why, R.id.queren);
        // Confirming the warning removes that row too, leaving n - 2, and no screen has been
        // started.
        assertEquals(n - 2, adapter(home).getCount());
        assertFalse(addresses(home).contains(reserve.getString("orderAddress")));
        assertNull(next(home));
    }

    /** A payment push shows what the customer paid; its button adds it to today's figures. */
    @Test
    public void paymentPushShowsAmountAndAddsToToday() throws Exception {
        login();
        HomeActivity home = start(HomeActivity.class);
        await(() -> text(home, R.id.home_date_tv).length() > 0);
        // Read from the screen so the expected values are relative: 100.0 and 3 would have to
        // become "188.5" and "4".
        double money = Double.parseDouble(text(home, R.id.home_orderMoney_tv));
        int count = Integer.parseInt(text(home, R.id.home_orderCount_tv));

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"pushType\":\"完成支付\",\"orderId\":\"1001\",\"orderPrice\":88.5}");
        Dialog paid = shown(home, R.id.waring_title_tv);
        assertEquals("用户已支付88.5元", text(paid.getWindow().getDecorView(), R.id.waring_title_tv));
        click(paid, R.id.queren);
        assertEquals(String.valueOf(money + 88.5), text(home, R.id.home_orderMoney_tv));
        assertEquals(String.valueOf(count + 1), text(home, R.id.home_orderCount_tv));
        assertFalse(paid.isShowing());
    }

    /** HomeActivity.sendorder: mode 0 takes both order pushes, 1 only 实时, 2 only 预约; none when not receiving. */
    @Test
    public void orderPushReloadsOnlyWhenReceivingInAFittingMode() throws Exception {
        login();
        HomeActivity all = startReceiving("0");
        assertTrue(reloads(all, "实时订单"));
        assertTrue(reloads(all, "预约订单"));
        // MyReceiver passes 全部订单 on too, but no mode takes it
        assertFalse(reloads(all, "全部订单"));

        HomeActivity realTime = startReceiving("1");
        assertTrue(reloads(realTime, "实时订单"));
        assertFalse(reloads(realTime, "预约订单"));

        HomeActivity reserve = startReceiving("2");
        assertTrue(reloads(reserve, "预约订单"));
        assertFalse(reloads(reserve, "实时订单"));
        // With receiving off, even a push that fits the mode must leave the list alone.
        HomeActivity.isStartPush = false;
        assertFalse(reloads(reserve, "预约订单"));
    }

    /** Sets the mode at the backend, opens home and starts taking orders; returns once orders show. */
    private static HomeActivity startReceiving(String mode) throws Exception {
        // Stores the mode, waits for the date as a sign the page has loaded, starts receiving and
        // returns only when at least one order is listed, which reloads needs.
        post(HttpUrl.CHOOSEMODE, "orderType", mode);
        HomeActivity home = start(HomeActivity.class);
        await(() -> text(home, R.id.home_date_tv).length() > 0);
        click(home, R.id.Home_TextView_Start);
        await(() -> adapter(home) != null && adapter(home).getCount() > 0);
        return home;
    }

    /** Whether an order push makes home load its orders again (startOrder empties the shown list first). */
    private static boolean reloads(HomeActivity home, String pushType) {
        // A reload shows in two steps: the old adapter's count changes right after the push, and
        // later a new adapter replaces it. An unchanged count means the push was ignored, so false
        // comes back at once; with no rows, emptying could not be seen, hence the n > 0 check.
        OrderDataAdapter before = adapter(home);
        int n = before.getCount();
        assertTrue(n > 0);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"pushType\":\"" + pushType + "\"}");
        if (before.getCount() == n) {
            return false;
        }
        await(() -> adapter(home) != before);
        return true;
    }

    /** Takes the nearest open order of that type ("0" real-time, "1" reserve) at the backend. */
    private static void takeOverHttp(String type) throws Exception {
        // Mode "0" lists both types; the first order of the wanted type is taken, with
        // REALTIMEORDER for "0" and RESERVEORDER otherwise, and a type absent from the list fails
        // the test.
        JSONArray open = post(HttpUrl.GETORDERING, "orderType", "0").getJSONArray("message");
        for (int i = 0; i < open.length(); i++) {
            if (open.getJSONObject(i).getString("orderType").equals(type)) {
                post(type.equals("0") ? HttpUrl.REALTIMEORDER : HttpUrl.RESERVEORDER,
                        "orderId", open.getJSONObject(i).getString("orderId"));
                return;
            }
        }
        fail("no open order of type " + type);
    }

    private static OrderDataAdapter adapter(HomeActivity home) {
        // The refreshable ListView may wrap the adapter in a HeaderViewListAdapter; unwrapping
        // gives the OrderDataAdapter. Before any adapter is set this returns null, which
        // startReceiving checks for.
        ListAdapter adapter = ((PullToRefreshListView) home.findViewById(R.id.order_lv)).getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (OrderDataAdapter) adapter;
    }

    private static View row(HomeActivity home, int i) {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.order_lv)).getRefreshableView();
        // A fresh view with no convertView, so reading one row never rebinds another view the
        // caller holds.
        return adapter(home).getView(i, null, list);
    }

    private static List<String> addresses(HomeActivity home) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter(home).getCount(); i++) {
            // Drops the "地址：" prefix so entries compare directly with orderAddress.
            out.add(text(row(home, i), R.id.order_addr_tv).substring("地址：".length()));
        }
        return out;
    }

    private static View takeButton(HomeActivity home, String address) {
        // indexOf gives -1 for an address not shown, so callers must pass one that is listed.
        return row(home, addresses(home).indexOf(address)).findViewById(R.id.order_type_btn);
    }

    /** That screen's latest showing dialog holding that id (an earlier test's home may post its dialog_view late). */
    private static Dialog shown(Activity owner, int id) {
        // Searched newest first; a dialog counts only if it is showing, holds the id and its
        // ContextWrapper's base context is the owner, so a dialog from another test's home is
        // passed over.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.findViewById(id) != null
                    && ((ContextWrapper) d.getContext()).getBaseContext() == owner) {
                return d;
            }
        }
        return null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles the main looper so work the click posted runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
