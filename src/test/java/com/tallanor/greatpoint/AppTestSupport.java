package com.tallanor.greatpoint;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.http.HttpUtils;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Starts the backend stand-in once on the port of greatpoint.server; waits for xUtils' callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(URI.create(HttpUrl.IP).getPort());
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (xUtils posts its callbacks there). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs the seed mechanic in at the backend and keeps the Token as the login screen does. */
    protected static String login() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("cellPhone", BackendServer.SEED_PHONE);
        params.put("password", BackendServer.SEED_PASSWORD);
        JSONObject message = new JSONObject(HttpUtils.post(HttpUrl.LOGIN, params)).getJSONObject("message");
        SharedUtil.putString(context(), "Token", message.getString("Token"));
        SharedUtil.putString(context(), "mechanicPhone", message.getString("mechanicPhone"));
        return message.getString("Token");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
