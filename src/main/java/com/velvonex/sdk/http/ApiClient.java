/*
 * Sends each request on a new thread. The body gets app_id and is written as UTF-8 JSON to the
 * server URL joined with the path. The reply is parsed as a JSON object with code, msg and data,
 * and the result is posted back to the main looper so callbacks can touch views.
 */
package com.velvonex.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.utils.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to the SDK server (URL from the settings) off the main thread and answers on the
 * main thread: OK with the server's data, REFUSED with its message, or UNREACHABLE.
 */
public class ApiClient {
    public static final int OK = 0;
    public static final int REFUSED = 1;
    public static final int UNREACHABLE = 2;

    public interface Callback {
        void onResponse(int code, JSONObject data, String message);
    }

    public static void post(Context context, String path, JSONObject body, Callback callback) {
        CoreConfig config = CoreConfig.getInstance(context);
        // The path is appended as it is, so the base URL must end where the path begins, for
        // example with a slash.
        String url = config.getServerUrl() + path;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code = UNREACHABLE;
            JSONObject data = new JSONObject();
            String message;
            try {
                // The caller's body is changed on this worker thread.
                body.put("app_id", config.getAppId());
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Waits at most 5 s to connect and 10 s to read; a timeout reaches the catch and
                // becomes UNREACHABLE.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                JSONObject res = new JSONObject(readBody(conn));
                // A server code of 0 maps to OK, and any other code maps to REFUSED.
                code = res.optInt("code") == 0 ? OK : REFUSED;
                message = res.optString("msg");
                // data stays an empty object when the reply has none, so callbacks never get null
                // data.
                if (res.optJSONObject("data") != null) {
                    data = res.optJSONObject("data");
                }
            } catch (Exception e) {
                Log.e("post " + url + " failed: " + e);
                // Any exception, including the one getInputStream throws for an HTTP error status,
                // gives UNREACHABLE with this fixed text.
                message = "Network error, please try again";
            }
            final int c = code;
            final JSONObject d = data;
            final String m = message;
            main.post(() -> callback.onResponse(c, d, m));
        }).start();
    }

    private static String readBody(HttpURLConnection conn) throws java.io.IOException {
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
