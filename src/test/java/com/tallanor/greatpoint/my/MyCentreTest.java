package com.tallanor.greatpoint.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallanor.greatpoint.AppTestSupport;
import com.tallanor.greatpoint.HomeActivity;
import com.tallanor.greatpoint.HomeQuerenActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.ServiceContentActivity;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.model.QueryMoneyBean;
import com.tallanor.greatpoint.model.SelectOrderModel;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre, income by month and week, the order history, and the finished and cancelled order details. */
public class MyCentreTest extends AppTestSupport {

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Without network the screen's loading dialog goes and the mechanic is told. */
    private static void failsOffline(Class<? extends Activity> type, Intent intent) {
        offline(() -> {
            start(type, intent);
            await(() -> "网络请求失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void personalCentreShowsTheMechanic() throws Exception {
        login();
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.Home_TextView_Me);
        Individual me = start(Individual.class, next(home));
        await(() -> text(me, R.id.me_name).length() > 0);
        assertEquals("张师傅", text(me, R.id.me_name));
        assertEquals("4.8", text(me, R.id.star_rank_num));
        assertEquals(4.8f, ((RatingBar) me.findViewById(R.id.ztxtRating1)).getRating(), 0.5f);
        assertTrue(text(me, R.id.finish_plan).matches("完成率:\\d+%"));
        assertTrue(Float.parseFloat(text(me, R.id.month_gain)) >= 380);   // 1001 and 1003 are paid this month
        assertEquals("4", text(me, R.id.orderCount));
        await(() -> ((ImageView) me.findViewById(R.id.me_touxiang)).getDrawable() instanceof BitmapDrawable);
        failsOffline(Individual.class, new Intent(context(), Individual.class));
    }

    /** Waits for the income list: today's record (order 1001, 230 元, masked phone) first; the total adds up. */
    private static ListView incomeList(Activity a, int listId, int totalId) {
        ListView list = (ListView) a.findViewById(listId);
        await(() -> list.getAdapter() != null && text(a, totalId).length() > 0);
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(0, null, list);
        assertEquals("139****5678", ((TextView) row.findViewById(R.id.yueyinglichaxun_querymoney_item_user_tv)).getText().toString());
        assertEquals("收入230.0元", ((TextView) row.findViewById(R.id.yueyinglichaxun_querymoney_item_query_tv)).getText().toString());
        assertTrue(((QueryMoneyBean.MessageEntity) adapter.getItem(0)).getOrderPayDate().startsWith(LocalDate.now().toString()));
        float sum = 0;
        for (int i = 0; i < adapter.getCount(); i++) sum += ((QueryMoneyBean.MessageEntity) adapter.getItem(i)).getOrderPrice();
        assertEquals(sum, Float.parseFloat(text(a, totalId)), 0.01f);
        return list;
    }

    @Test
    public void incomeByMonthAndByWeek() throws Exception {
        login();
        Individual me = start(Individual.class);
        click(me, R.id.btn_Select);
        YueYingLiChaXun month = start(YueYingLiChaXun.class, next(me));
        int m = LocalDate.now().getMonthValue();
        assertEquals("第" + m + "月", text(month, R.id.yueyinglichaxun_month_tv));
        ListView list = incomeList(month, R.id.yueyinglichaxun_lv, R.id.yueyinglichaxun_total_tv);
        click(month, R.id.yueyinglichaxun_next);
        assertEquals("下个月暂未开启!", alert());
        ListAdapter before = list.getAdapter();
        click(month, R.id.yueyinglichaxun_last);   // in January it stays on January
        await(() -> list.getAdapter() != before);
        assertEquals("第" + Math.max(1, m - 1) + "月", text(month, R.id.yueyinglichaxun_month_tv));
        if (m > 2) {   // two months back holds no income: the month before's records and total go
            click(month, R.id.yueyinglichaxun_last);
            await(() -> "暂无技师收入记录！！".equals(alert()));
            assertEquals("第" + (m - 2) + "月", text(month, R.id.yueyinglichaxun_month_tv));
            assertEquals(0, list.getCount());
            assertEquals("", text(month, R.id.yueyinglichaxun_total_tv));
        }

        click(month, R.id.iv_yue);
        ZhouYingLiChaXun week = start(ZhouYingLiChaXun.class, next(month));
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM.dd");
        assertEquals(monday.format(f) + "-" + monday.plusDays(6).format(f), text(week, R.id.zhouyinglichaxun_date_tv));
        incomeList(week, R.id.lv_dongjie, R.id.zhouyinglichaxun_total_tv);
        click(week, R.id.zhouyinglichaxun_next);
        assertEquals("下周还未开启", alert());
        click(week, R.id.changeToMonth_tv);
        assertEquals(YueYingLiChaXun.class.getName(), next(week).getComponent().getClassName());
    }

    /** Opens the order history, taps that order's row in that list; checks the screen it starts and the orderId. */
    private static Intent tap(int listId, String orderId, Class<?> expected) {
        OrderResearchActivity a = start(OrderResearchActivity.class);
        ListView list = (ListView) a.findViewById(listId);
        await(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SelectOrderModel.MessageEntity) list.getAdapter().getItem(i)).getOrderId().equals(orderId)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Intent started = next(a);
                assertEquals(expected.getName(), started.getComponent().getClassName());
                assertEquals(orderId, started.getStringExtra("orderId"));
                return started;
            }
        }
        throw new AssertionError("order " + orderId + " not listed");
    }

    @Test
    public void orderHistoryLeadsToEachOrdersScreen() throws Exception {
        String token = login();
        JSONObject open = post(HttpUrl.GETORDERING, "Token", token, "orderType", "0").getJSONArray("message").getJSONObject(0);
        String id = open.getString("orderId");
        post("0".equals(open.getString("orderType")) ? HttpUrl.REALTIMEORDER : HttpUrl.RESERVEORDER, "Token", token, "orderId", id);
        assertEquals(open.getString("orderType"), tap(R.id.lv_order, id, HomeQuerenActivity.class).getStringExtra("orderType"));
        assertEquals(1, post(HttpUrl.ADDSERVICEGOODS, "Token", token, "orderId", id, "goodsJson", "1|1").getInt("flag"));
        tap(R.id.lv_order, id, ServiceContentActivity.class);
        assertEquals(1, post(HttpUrl.FINISHORDERSERVICE, "Token", token, "orderId", id).getInt("flag"));
        Intent repair = tap(R.id.lv_order, id, HomeActivity.class);
        assertEquals("OrderResearchActivity", repair.getStringExtra("FLAG"));
        assertEquals("success", repair.getStringExtra("TAG"));
        tap(R.id.lv_finishOrder, "1001", OrderInforCompletActivity.class);
        tap(R.id.lv_cancelOrder, "1005", OrderInforCancelActivity.class);
        failsOffline(OrderResearchActivity.class, new Intent(context(), OrderResearchActivity.class));
    }

    private static final String DATE_TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    @Test
    public void finishedOrderDetail() throws Exception {
        login();
        OrderInforCompletActivity a = start(OrderInforCompletActivity.class,
                new Intent(context(), OrderInforCompletActivity.class).putExtra("orderId", "1001"));
        ListView goods = (ListView) a.findViewById(R.id.lv_order_goods);
        await(() -> goods.getAdapter() != null);
        assertEquals("济南市历下区黑虎泉路12号", text(a, R.id.finishOrder_address));
        assertTrue(text(a, R.id.finishOrder_date).matches(DATE_TIME));
        assertEquals("230.0元", text(a, R.id.finishOrder_allPrice));
        assertEquals(2, goods.getAdapter().getCount());
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("空调加氟", ((TextView) row.findViewById(R.id.server_name_tv)).getText().toString());
        assertEquals("x1", ((TextView) row.findViewById(R.id.server_count_tv)).getText().toString());
        assertEquals("150.0", ((TextView) row.findViewById(R.id.server_price_tv)).getText().toString());
        failsOffline(OrderInforCompletActivity.class, a.getIntent());
    }

    @Test
    public void cancelledOrderDetail() throws Exception {
        login();
        OrderInforCancelActivity a = start(OrderInforCancelActivity.class,
                new Intent(context(), OrderInforCancelActivity.class).putExtra("orderId", "1005"));
        await(() -> text(a, R.id.tv_cancel_cause).length() > 0);
        assertEquals("济南市历下区千佛山路8号", text(a, R.id.tv_cancel_address));
        assertTrue(text(a, R.id.tv_cancel_time).matches(DATE_TIME));
        assertEquals("用户临时有事，取消预约", text(a, R.id.tv_cancel_cause));
        assertNull(a.getActionBar());   // only its own title bar
    }
}
