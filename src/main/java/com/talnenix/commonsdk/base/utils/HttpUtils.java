/*
 * Each request runs on a pooled worker thread: it posts URL-encoded form fields to server_url plus
 * the path, decodes a 2xx reply into the given type with Gson, then posts one Callback call to the
 * main thread. Calls share only the Gson instance and the thread pool.
 */
package com.talnenix.commonsdk.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one HTTP helper. Posts form parameters to the server that server_url in the basic
 * config names, off the main thread, reads the JSON reply with Gson and calls back on the main
 * thread. An error reply is {"code": "...", "msg": "..."}.
 */
public class HttpUtils {

    /** No reply: the server could not be reached. */
    public static final String ERROR_NETWORK = "-1";
    /** A reply that is not the expected JSON. */
    public static final String ERROR_UNREADABLE = "-2";

    /**
     * One of the two runs per request, on the main thread; onSuccess gets the HTTP status and a
     * non-null body.
     */
    public interface Callback<T> {
        void onSuccess(int code, T body);

        void onFaile(String errorCode, String msg);
    }

    private static final Gson GSON = new Gson();
    /**
     * A cached pool starts a new thread when all are busy, so requests do not queue behind each
     * other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static <T> void request(final String path, final Map<String, String> params, final Type type, final Callback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String errorCode = null;
                String msg = null;
                T body = null;
                try {
                    // The base URL is read on each call; a missing server_url gives just the path,
                    // e.g. "/ad", which throws MalformedURLException, an IOException, and reports
                    // ERROR_NETWORK.
                    URL url = new URL(TalnenixPropertiesUtils.getInstance().getBasicConfigValue("server_url") + path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // A connect or read wait over 10 seconds throws an IOException and reports
                    // ERROR_NETWORK.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // With output enabled and a body written, HttpURLConnection sends a POST; an
                    // empty body is written when params is null.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(encode(params).getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    // Statuses of 400 and up carry their body on the error stream; if it is null,
                    // read fails and ERROR_UNREADABLE is reported.
                    String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // Only 2xx counts as success; e.g. a 404 body is read as an error object.
                    if (code / 100 == 2) {
                        body = GSON.fromJson(text, type);
                        // Gson gives null for an empty reply, which is reported as
                        // ERROR_UNREADABLE instead of passing a null body on.
                        if (body == null) {
                            throw new IllegalStateException("empty reply");
                        }
                    } else {
                        // An error body without code or msg throws here and also reports
                        // ERROR_UNREADABLE, with the HTTP status in msg.
                        JsonObject error = GSON.fromJson(text, JsonObject.class);
                        errorCode = error.get("code").getAsString();
                        msg = error.get("msg").getAsString();
                    }
                } catch (IOException e) {
                    errorCode = ERROR_NETWORK;
                    msg = "server not reached: " + e;
                } catch (Throwable e) {
                    // Gson's syntax errors are runtime exceptions, not IOException, so they land
                    // here.
                    errorCode = ERROR_UNREADABLE;
                    msg = "unreadable reply (HTTP " + code + "): " + e;
                }
                final int resultCode = code;
                final String resultErrorCode = errorCode;
                final String resultMsg = msg;
                final T result = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultErrorCode == null) {
                            callback.onSuccess(resultCode, result);
                        } else {
                            callback.onFaile(resultErrorCode, resultMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins "key=value" pairs with '&' in the map's iteration order, e.g. {code: "a b"} gives
     * "code=a+b"; a null value is sent as empty.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    /**
     * Reads to the end and closes the stream.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // Bytes are decoded only once all are in, so a UTF-8 character split across two 4096-byte
        // reads still decodes right.
        return out.toString("UTF-8");
    }
}
