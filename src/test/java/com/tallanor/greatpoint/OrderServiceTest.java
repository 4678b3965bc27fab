/*
 * Follows a taken order through HomeQuerenActivity, ChoiceServiceActivity and
 * ServiceContentActivity, then back to HomeActivity's repair panel. Each test logs in, takes an
 * order over HTTP with takeOrder and builds the screen from an intent carrying the extras that
 * screen reads. Pushes for cancel and confirm are fed to open pages, and backend state after a
 * screen's actions is checked over HTTP, as with GETPAYINFO after submitting goods. Pages built
 * through controllers in the first and last tests are destroyed after use, and the last test also
 * clears HomeActivity.isStartPush.
 */
package com.tallanor.greatpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.http.HttpUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The confirm page, picking the goods, the service content and finishing. */
public class OrderServiceTest extends AppTestSupport {

    @Test
    public void confirmPageShowsOrderStartsServiceAndTakesCancelPush() throws Exception {
        String token = login();
        // Mode "2" lists only reserve orders, so the confirm page must show its reserve date row.
        JSONObject order = takeOrder(token, "2");
        Intent intent = new Intent(context(), HomeQuerenActivity.class)
                .putExtra("orderId", order.getString("orderId")).putExtra("orderType", order.getString("orderType"));
        ActivityController<HomeQuerenActivity> page = Robolectric.buildActivity(HomeQuerenActivity.class, intent).setup();
        HomeQuerenActivity a = page.get();
        TextView phone = a.findViewById(R.id.queren_phone_tv);
        await(() -> phone.length() > 0);
        // Only the phone's shape is checked: a 1, a digit from 3 to 9, then nine digits, eleven in
        // all.
        assertTrue(phone.getText().toString().matches("1[3-9]\\d{9}"));
        assertEquals(order.getString("orderAddress"), text(a, R.id.queren_address_tv));
        assertEquals(order.getString("orderDate"), text(a, R.id.queren_reservedate_tv));
        assertTrue(text(a, R.id.queren_orderdate_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.queren_reservedate_ll).getVisibility());
        click(a, R.id.queren_start_btn);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent choice = next(a);
        assertEquals(ChoiceServiceActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals(order.getString("orderId"), choice.getStringExtra("orderId"));
        assertEquals("101", choice.getStringExtra("cityId"));
        // The first page is destroyed before a second is built for the same order, which then
        // takes the cancel push.
        page.destroy();

        page = Robolectric.buildActivity(HomeQuerenActivity.class, intent).setup();
        HomeQuerenActivity b = page.get();
        // A 取消订单 push for this order raises an alert quoting its reason; the positive button
        // returns to HomeActivity with FLAG and TAG set.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, new JSONObject().put("pushType", "取消订单")
                .put("orderId", order.getString("orderId")).put("cancelReason", "不修了"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户已取消订单，原因：不修了", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = next(b);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("HomeQuerenActivity", home.getStringExtra("FLAG"));
        assertEquals("cancel", home.getStringExtra("TAG"));
        page.destroy();
    }

    @Test
    public void choiceServiceCountsGoodsAndSubmits() throws Exception {
        String token = login();
        String orderId = takeOrder(token, "0").getString("orderId");
        ChoiceServiceActivity a = start(ChoiceServiceActivity.class, new Intent(context(), ChoiceServiceActivity.class)
                .putExtra("orderId", orderId).putExtra("cityId", "101"));
        ListView types = a.findViewById(R.id.product_type);
        // Three category rows mean the types have loaded; submitting before any goods are chosen
        // must give an alert.
        await(() -> types.getChildCount() == 3);
        click(a, R.id.commit);
        assertEquals("请选择服务!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        View fluorine = goodsRow(a, 0, 0);
        View cleaning = goodsRow(a, 0, 1);
        assertEquals("空调加氟", ((TextView) fluorine.findViewById(R.id.productName_tv)).getText().toString());
        // Counts end at two for 空调加氟 and zero for cleaning, whose minus button is then hidden; the
        // total of 300.00 puts one 空调加氟 at 150.00.
        fluorine.findViewById(R.id.add_btn).performClick();
        fluorine.findViewById(R.id.add_btn).performClick();
        cleaning.findViewById(R.id.add_btn).performClick();
        cleaning.findViewById(R.id.sub_btn).performClick();
        assertEquals("2", ((TextView) fluorine.findViewById(R.id.count_tv)).getText().toString());
        assertEquals(View.GONE, cleaning.findViewById(R.id.sub_btn).getVisibility());
        assertEquals("300.00", text(a, R.id.totalprice_tv));
        // scrolled: the cleaning row's view is bound to 空调加氟 again; it shows and goes on from its count
        ListView goods = (ListView) fluorine.getParent();
        // Rebinding the cleaning row's view to position 0 must show count 2 and the minus button,
        // so the count is kept per item, not per view.
        View rebound = goods.getAdapter().getView(0, cleaning, goods);
        assertEquals("2", ((TextView) rebound.findViewById(R.id.count_tv)).getText().toString());
        assertEquals(View.VISIBLE, rebound.findViewById(R.id.sub_btn).getVisibility());
        rebound.findViewById(R.id.add_btn).performClick();
        assertEquals("3", ((TextView) rebound.findViewById(R.id.count_tv)).getText().toString());
        // A third unit adds 150.00: 3 x 150 = 450.00.
        assertEquals("450.00", text(a, R.id.totalprice_tv));

        // Choosing category 1 shows its fragment, hides the first and colours the chosen name
        // #FF8800.
        types.performItemClick(types.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.FrameLayout frame = a.findViewById(R.id.layout_fragment);
        assertEquals(View.GONE, frame.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility());
        TextView chosen = types.getChildAt(1).findViewById(R.id.goods_category_name_tv);
        assertEquals(Color.parseColor("#FF8800"), chosen.getCurrentTextColor());
        // One item from category 1 adds 100.00: 450 + 100 = 550.00.
        goodsRow(a, 1, 0).findViewById(R.id.add_btn).performClick();
        assertEquals("550.00", text(a, R.id.totalprice_tv));

        click(a, R.id.commit);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent content = next(a);
        assertEquals(ServiceContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(orderId, content.getStringExtra("orderId"));
        // The backend must hold two goods lines, one per category, totalling 550.
        JSONObject kept = new JSONObject(HttpUtils.post(HttpUrl.GETPAYINFO, Map.of("Token", token, "orderId", orderId)));
        assertEquals(2, kept.getJSONArray("message").length());
        assertEquals(550.0, kept.getDouble("goodsTotal"), 0.001);
    }

    @Test
    public void serviceContentTakesConfirmationAndFinishesToRepairPanel() throws Exception {
        String token = login();
        String orderId = takeOrder(token, "0").getString("orderId");
        // Goods are stored over HTTP instead of through the choice screen; the checks below expect
        // one 空调加氟 line and a total of 300.0.
        HttpUtils.post(HttpUrl.ADDSERVICEGOODS, Map.of("Token", token, "orderId", orderId, "goodsJson", "1|2"));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // an unfinished order: HomeActivity raises dialog_view from a thread 500 ms after loading; let it come now
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.in_btn) != null);
        ActivityController<ServiceContentActivity> page = Robolectric.buildActivity(ServiceContentActivity.class,
                new Intent(context(), ServiceContentActivity.class).putExtra("orderId", orderId)
                        .putExtra("isTrue", "false").putExtra("isCancel", "false")).setup();
        ServiceContentActivity a = page.get();
        await(() -> text(a, R.id.service_total_tv).length() > 0);
        assertEquals("300.0", text(a, R.id.service_total_tv));
        ListView goods = a.findViewById(R.id.service_lv);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("空调加氟", ((TextView) goods.getChildAt(0).findViewById(R.id.server_name_tv)).getText().toString());
        assertEquals("等待用户确认", text(a, R.id.service_status_tv));
        // A 确认订单 push with orderState "3" must change the status text while the page is open.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, new JSONObject().put("pushType", "确认订单")
                .put("orderId", orderId).put("orderState", "3"));
        assertEquals("用户已确认", text(a, R.id.service_status_tv));

        click(a, R.id.service_finish_btn);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent done = next(a);
        assertEquals(HomeActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("ServiceContentActivity", done.getStringExtra("FLAG"));
        assertEquals("success", done.getStringExtra("TAG"));
        assertEquals(orderId, done.getStringExtra("orderId"));
        // The finish intent returns to home with CLEAR_TOP set and names the order.
        assertTrue((done.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        HomeActivity h = home.get();
        click(h, R.id.Home_TextView_Start);   // receiving: the open orders show under the panel
        await(() -> h.findViewById(R.id.orderDataRl).getVisibility() == View.VISIBLE);
        // Delivering the finish intent to the open home fills and shows the repair panel with the
        // order's total and goods.
        home.newIntent(done);
        await(() -> text(h, R.id.total_price_tv).length() > 0);
        View panel = h.findViewById(R.id.relativeLayout_repair);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("300.0", text(h, R.id.total_price_tv));
        assertEquals(1, ((ListView) h.findViewById(R.id.repair_server_lv)).getAdapter().getCount());
        // The pay button toasts 微信支付, hides the panel and the order list and shows the order info.
        click(h, R.id.replacepay_btn);
        assertEquals("微信支付", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.orderDataRl).getVisibility());
        assertEquals(View.VISIBLE, h.findViewById(R.id.ll_order_infor).getVisibility());
        // A second delivery reopens the panel, and service_close_btn hides it again.
        home.newIntent(done);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(h, R.id.service_close_btn);
        assertEquals(View.GONE, panel.getVisibility());
        // Clears the static flag set by the start click, which later tests would otherwise
        // inherit.
        HomeActivity.isStartPush = false;
        page.destroy();
    }

    /** Row `row` of the goods list in the fragment of category `category`, once its goods have loaded. */
    private static View goodsRow(ChoiceServiceActivity a, int category, int row) {
        // Waits until the category's page and its goods list exist with more than row children;
        // child index equals row only while the list is unscrolled.
        android.widget.FrameLayout frame = a.findViewById(R.id.layout_fragment);
        await(() -> {
            View page = frame.getChildAt(category);
            ListView lv = page == null ? null : page.findViewById(R.id.goods_lv);
            return lv != null && lv.getChildCount() > row;
        });
        return ((ListView) frame.getChildAt(category).findViewById(R.id.goods_lv)).getChildAt(row);
    }

    /** Takes the nearest open order of the mode ("0" all, "2" reserve) over HTTP as OrderDataAdapter does. */
    private static JSONObject takeOrder(String token, String mode) throws Exception {
        // Takes the first order listed for the mode, using REALTIMEORDER for type "0" and
        // RESERVEORDER otherwise, and returns the order as it was listed before taking.
        JSONObject order = new JSONObject(HttpUtils.post(HttpUrl.GETORDERING, Map.of("Token", token, "orderType", mode)))
                .getJSONArray("message").getJSONObject(0);
        String url = "0".equals(order.getString("orderType")) ? HttpUrl.REALTIMEORDER : HttpUrl.RESERVEORDER;
        String taken = HttpUtils.post(url, Map.of("Token", token, "orderId", order.getString("orderId")));
        assertEquals(1, new JSONObject(taken).getInt("flag"));
        return order;
    }
}
