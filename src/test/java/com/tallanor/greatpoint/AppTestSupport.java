package com.tallanor.greatpoint;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.http.HttpUtils;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestTracker;
import org.xutils.http.request.UriRequest;
import org.xutils.http.request.UriRequestFactory;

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

    /** The URL of every request the app sends through xUtils, as it goes out. */
    public static class SentUrls implements RequestTracker {
        static final List<String> URLS = new CopyOnWriteArrayList<>();
        @Override public void onRequestCreated(UriRequest request) { URLS.add(request.getRequestUri()); }
        @Override public void onWaiting(RequestParams params) {}
        @Override public void onStart(RequestParams params) {}
        @Override public void onCache(UriRequest request, Object result) {}
        @Override public void onSuccess(UriRequest request, Object result) {}
        @Override public void onCancelled(UriRequest request) {}
        @Override public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {}
        @Override public void onFinished(UriRequest request) {}
    }

    @Before
    public void trackRequests() {
        UriRequestFactory.registerDefaultTrackerClass(SentUrls.class);
        SentUrls.URLS.clear();
    }

    /** No password, code or Token travels in a URL, where the network's logs keep it. */
    @After
    public void noSecretInUrls() {
        for (String url : SentUrls.URLS) {
            if (url.matches(".*[?&](Token|password|passWord|veriCode)=.*")) {
                fail("secret in the URL: " + url);
            }
        }
    }

    /** Runs the step with the backend out of reach, as without network; then starts it again, afresh. */
    protected static void offline(Runnable step) {
        server.stop();
        try {
            step.run();
        } finally {
            server = BackendServer.start(URI.create(HttpUrl.IP).getPort());
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (xUtils posts its callbacks there). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A request to the backend with the saved Token and the given key, value pairs; the answer. */
    protected static JSONObject post(String url, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("Token", SharedUtil.getString(context(), "Token"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(HttpUtils.post(url, params));
    }

    /** A push as the push service delivers it: a broadcast of that action to the app's receiver. */
    protected static void push(String action, Object extra) {
        context().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra.toString())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
