/*
 * Blocking HTTP helpers over HttpURLConnection. get and post each open a connection, apply the
 * same connect and read timeouts, and share readResult to turn a 200 response into a UTF-8 string.
 * Any IOException or non-200 status comes back as null rather than an exception, so callers must
 * check for null. Once a connection is opened it is disconnected in finally, after the body has
 * been read.
 */
package com.tallanor.greatpoint.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpURLConnection 的 GET/POST 请求,返回响应的字符串,失败时返回 null
 */
public class HttpUtils {

    /**
     * Milliseconds, applied separately to connecting and to reading, so a stalled request can wait
     * about 10 s in each phase.
     */
    private static final int TIMEOUT = 10000;

    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            return readResult(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 表单方式(UTF-8)提交参数
     */
    public static String post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Null params leave the body empty, so an empty form with a length of 0 is sent.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // '&' goes before every pair except the first; for example {a=1, b="x y"}
                    // builds a=1&b=x+y, in the map's own iteration order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // A null value is sent as an empty value ("key=") rather than the text null.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            // The body is encoded before connecting so its exact byte length is known for
            // fixed-length streaming.
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends data.length as Content-Length and streams without buffering
            // the whole request.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            return readResult(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readResult(HttpURLConnection conn) throws IOException {
        // Any status other than 200, including other 2xx codes such as 201, gives null without
        // reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes are gathered in 1 KB chunks and decoded once at the end, so a multi-byte UTF-8
        // character split across two chunks is still decoded correctly.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
