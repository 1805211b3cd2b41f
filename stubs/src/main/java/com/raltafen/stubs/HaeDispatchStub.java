package com.raltafen.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HAE dispatch service (see README): a traffic-area lock on localhost. Each data
 * item of a posted BO is a request: requestType 0 grants an area that is free or already held by
 * its deviceNo, requestType 1 frees an area held by its deviceNo. The answer has one BO element a
 * data item, resultCode 0 when done and 1 when refused.
 * Run: java com.raltafen.stubs.HaeDispatchStub PORT
 */
public class HaeDispatchStub {

    /**
     * Keyed by traffic area code, valued by the device that holds it.
     */
    private final Map<String, String> holders = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HaeDispatchStub stub = new HaeDispatchStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            JSONObject body = JSON.parseObject(exchange.getRequestBody(), StandardCharsets.UTF_8, JSONObject.class);
            byte[] answer = stub.dispatch(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("HAE dispatch stand-in listening on localhost:" + port);
        return server;
    }

    private synchronized String dispatch(JSONObject body) {
        System.out.println("HAE request: " + body);
        JSONObject bo = body.getJSONObject("BO");
        JSONArray answers = new JSONArray();
        for (Object item : bo.getJSONArray("data")) {
            JSONObject data = (JSONObject) item;
            String area = data.getString("trafficAreaCode");
            String deviceNo = data.getString("deviceNo");
            String holder = holders.get(area);
            boolean done;
            if (data.getIntValue("requestType") == 0) {
                done = holder == null || holder.equals(deviceNo);
                if (done) {
                    holders.put(area, deviceNo);
                }
            } else {
                done = deviceNo.equals(holder);
                if (done) {
                    holders.remove(area);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("reqCode", bo.getString("reqCode"));
            answer.put("resultCode", done ? 0 : 1);
            answers.add(answer);
        }
        JSONObject result = new JSONObject();
        result.put("BO", answers);
        System.out.println("HAE answer: " + result + ", areas held: " + holders);
        return result.toJSONString();
    }
}
