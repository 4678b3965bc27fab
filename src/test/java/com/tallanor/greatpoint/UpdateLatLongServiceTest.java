package com.tallanor.greatpoint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.http.HttpUtils;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Each location fix is sent to the backend, whose order distances follow it; stopping ends the updates. */
public class UpdateLatLongServiceTest extends AppTestSupport {
    // the seed mechanic's coordinates (济南) and 青岛's centre, ~300 km away
    private static final double LAT = 36.6550, LNG = 117.1100, FAR_LAT = 36.0671, FAR_LNG = 120.3826;

    @Test
    public void fixesMoveTheOrderDistances() throws Exception {
        String token = login();
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        ServiceController<UpdateLatLongService> service =
                Robolectric.buildService(UpdateLatLongService.class).create().startCommand(0, 1);
        try {
            shadowOf(manager).simulateLocation(fix(FAR_LAT, FAR_LNG, 10));
            await(() -> nearestOrder(token) > 200000);
            shadowOf(manager).simulateLocation(fix(LAT, LNG, 15));
            await(() -> nearestOrder(token) < 10000);
            service.destroy();
            assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
            assertTrue(shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        } finally {
            HttpUtils.post(HttpUrl.UPDATECOORD, Map.of("Token", token, "lat", "" + LAT, "lng", "" + LNG));
        }
    }

    /** A fix at `seconds`: the shadow drops fixes less than the asked 5 s apart (by elapsed realtime). */
    private static Location fix(double lat, double lng, long seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(seconds * 1000);
        location.setElapsedRealtimeNanos(seconds * 1000000000L);
        return location;
    }

    /** Metres from the mechanic to the nearest open order, as the backend lists them. */
    private static long nearestOrder(String token) {
        try {
            return new JSONObject(HttpUtils.post(HttpUrl.GETORDERING, Map.of("Token", token, "orderType", "0")))
                    .getJSONArray("message").getJSONObject(0).getLong("orderDistance");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
