/*
 * Sends push broadcasts through push, each carrying a JSON extra. For opened notifications, the
 * next activity started from the application shows which screen each pushType leads to. For
 * received notifications, the effect is checked on open ServiceContentActivity and
 * HomeQuerenActivity screens and, for payment, through HomeActivity.replaceCallBack.
 */
package com.tallanor.greatpoint.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tallanor.greatpoint.AppTestSupport;
import com.tallanor.greatpoint.HomeActivity;
import com.tallanor.greatpoint.HomeQuerenActivity;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.ServiceContentActivity;
import com.tallanor.greatpoint.my.OrderInforCancelActivity;
import com.tallanor.greatpoint.my.OrderInforCompletActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opening a notification, and MyReceiver's routing of received notifications to the open screens. */
public class MyReceiverTest extends AppTestSupport {

    @Test
    public void openedNotificationStartsTheScreenOfItsType() throws Exception {
        // Each opened call consumes one started intent, so the pushTypes are checked one after
        // another without leftovers.
        assertEquals(HomeActivity.class.getName(),
                opened(new JSONObject().put("pushType", "实时订单")).getComponent().getClassName());
        Intent confirm = opened(new JSONObject().put("pushType", "确认订单").put("orderId", "1001").put("orderState", "3"));
        assertEquals(ServiceContentActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1001", confirm.getStringExtra("orderId"));
        // A confirm push opens the service screen with isTrue set to the string "true".
        assertEquals("true", confirm.getStringExtra("isTrue"));
        Intent cancel = opened(new JSONObject().put("pushType", "取消订单").put("orderId", "1005"));
        assertEquals(OrderInforCancelActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals("1005", cancel.getStringExtra("orderId"));
        Intent paid = opened(new JSONObject().put("pushType", "完成支付").put("orderId", "1001").put("orderPrice", 50));
        assertEquals(OrderInforCompletActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("1001", paid.getStringExtra("orderId"));
        // the app's process not running: the tap opens the app at its launcher
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        assertEquals(LoginActivity.class.getName(),
                opened(new JSONObject().put("pushType", "实时订单")).getComponent().getClassName());
    }

    @Test
    public void receivedNotificationReachesTheScreenItConcerns() throws Exception {
        // Login is needed so that both screens can load order 1001 from the backend.
        login();
        ActivityController<ServiceContentActivity> service = Robolectric.buildActivity(ServiceContentActivity.class,
                new Intent(context(), ServiceContentActivity.class).putExtra("orderId", "1001")
                        .putExtra("isTrue", "false").putExtra("isCancel", "false")).setup();
        ActivityController<HomeQuerenActivity> confirm = Robolectric.buildActivity(HomeQuerenActivity.class,
                new Intent(context(), HomeQuerenActivity.class).putExtra("orderId", "1001").putExtra("orderType", "0")).setup();
        // Waits until both screens have shown order data before any push arrives.
        await(() -> text(service.get(), R.id.service_total_tv).length() > 0
                && text(confirm.get(), R.id.queren_phone_tv).length() > 0);
        TextView status = service.get().findViewById(R.id.service_status_tv);

        // orderState 2 sets the status to waiting for user confirmation, and 3 sets it to user
        // confirmed.
        received(new JSONObject().put("pushType", "确认订单").put("orderId", "1001").put("orderState", "2"));
        assertEquals("等待用户确认", status.getText().toString());
        received(new JSONObject().put("pushType", "确认订单").put("orderId", "1001").put("orderState", "3"));
        assertEquals("用户已确认", status.getText().toString());

        JSONObject cancel = new JSONObject().put("pushType", "取消订单").put("orderId", "1001").put("cancelReason", "不修了");
        received(cancel);
        // While HomeQuerenActivity is alive, the cancel push is shown there as an alert with the
        // reason, and the service screen's status stays unchanged.
        assertEquals("用户已取消订单，原因：不修了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("用户已确认", status.getText().toString());
        confirm.destroy();
        // With HomeQuerenActivity destroyed, the same push now changes the service screen's status
        // to user cancelled.
        received(cancel);
        assertEquals("用户已取消订单", status.getText().toString());
        service.destroy();

        // the real HomeActivity callback is HomeTest's payment test; HomeActivity here would leave its 500 ms dialog thread running
        String[] paid = new String[1];
        HomeActivity.replaceCallBack = (pushJson, notificationId) -> paid[0] = pushJson;
        JSONObject pay = new JSONObject().put("pushType", "完成支付").put("orderId", "1001").put("orderPrice", 50);
        received(pay);
        HomeActivity.replaceCallBack = null;
        // The callback receives exactly the extra's JSON text.
        assertEquals(pay.toString(), paid[0]);
    }

    private static Intent opened(JSONObject extra) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra);
        // Returns null if the receiver started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void received(JSONObject extra) {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extra);
    }

}
