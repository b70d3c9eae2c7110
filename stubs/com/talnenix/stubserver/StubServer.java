package com.talnenix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK maker's servers, which can't be had here: the IP-to-country lookup and the
 * holiday calendar (anti-addiction), the ad service's app config and ads, redeem codes and the event
 * log. It listens on loopback and computes each answer from the request and one data file
 * (stubs/stub-server-data.json unless another is given). Parameters come as a form or a query; an
 * error is {"code": "...", "msg": "..."} with an HTTP error status.
 */
public class StubServer {

    public static final String DEFAULT_DATA = "stubs/stub-server-data.json";

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Set<String> mRedeemed = ConcurrentHashMap.newKeySet();

    private interface Endpoint {
        JsonElement answer(Map<String, String> params, HttpExchange exchange);
    }

    private static class Refusal extends RuntimeException {
        final int status;
        final String code;

        Refusal(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    public static StubServer start(int port, File dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    private StubServer(int port, File dataFile) throws IOException {
        mData = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/ip", (params, exchange) -> {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            JsonObject ip = mData.getAsJsonObject("ip");
            JsonElement country = ip.getAsJsonObject("countries").get(address);
            JsonObject detail = new JsonObject();
            detail.add("country", country != null ? country : ip.get("default"));
            JsonObject answer = new JsonObject();
            answer.add("detail", detail);
            return answer;
        });
        route("/holidays", (params, exchange) -> mData.getAsJsonArray("holidays"));
        route("/app/config", (params, exchange) -> {
            JsonObject app = find("apps", params.get("appId"), 404, "1001", "unknown app");
            JsonElement unitExtra = app.getAsJsonObject("unitExtras").get(params.get("unitName"));
            JsonObject answer = new JsonObject();
            answer.add("appExtra", app.get("appExtra"));
            answer.addProperty("unitExtra", unitExtra != null ? unitExtra.getAsString() : "");
            return answer;
        });
        route("/ad", (params, exchange) -> find("units", params.get("unitName"), 404, "2001", "no fill for unit"));
        route("/ccode", (params, exchange) -> {
            String code = params.get("code");
            JsonObject detail = find("ccodes", code, 404, "4001", "unknown code").deepCopy();
            if (!detail.get("appId").getAsString().equals(params.get("appId"))) {
                throw new Refusal(403, "4002", "code " + code + " belongs to another app");
            }
            if (!mRedeemed.add(code)) {
                throw new Refusal(409, "4003", "code " + code + " already redeemed");
            }
            detail.addProperty("code", code);
            JsonObject answer = new JsonObject();
            answer.add("detail", detail);
            return answer;
        });
        route("/event", (params, exchange) -> {
            System.out.println("[stub-server] event " + params);
            JsonObject answer = new JsonObject();
            answer.addProperty("logged", true);
            return answer;
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private JsonObject find(String table, String key, int status, String code, String msg) {
        JsonElement entry = key == null ? null : mData.getAsJsonObject(table).get(key);
        if (entry == null) {
            throw new Refusal(status, code, msg + ": " + key);
        }
        return entry.getAsJsonObject();
    }

    private void route(String path, Endpoint endpoint) {
        mServer.createContext(path, exchange -> {
            int status = 200;
            JsonElement body;
            try {
                body = endpoint.answer(readParams(exchange), exchange);
            } catch (Refusal refusal) {
                status = refusal.status;
                JsonObject error = new JsonObject();
                error.addProperty("code", refusal.code);
                error.addProperty("msg", refusal.getMessage());
                body = error;
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, form}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
