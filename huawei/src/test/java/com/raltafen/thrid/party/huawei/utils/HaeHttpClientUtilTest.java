/*
 * Runs a one-off HTTP server on the dispatch port and checks what callHae sends. Every body
 * carries a traceid and the BO map, and the INFO paging block is present for page 2 and left out
 * for page 0. The request carries a Basic Authorization header, and the reply body comes back as a
 * string.
 */
package com.raltafen.thrid.party.huawei.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class HaeHttpClientUtilTest {

    @Test
    void callHaeSendsThePagingBlockOnlyForAPage() throws Exception {
        // records the bodies posted to the DISPATCH address of huawei-request.properties
        List<JSONObject> bodies = new ArrayList<>();
        // Filled in arrival order, so index 0 is the page-2 call and index 1 the page-0 call. Each
        // handler records before replying, so both lists are filled before the asserts run.
        List<String> authorizations = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18380), 0);
        server.createContext("/", exchange -> {
            authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
            bodies.add(JSON.parseObject(exchange.getRequestBody(), StandardCharsets.UTF_8, JSONObject.class));
            // A fixed reply, so the assert on answer shows that callHae returns the body text as
            // it was sent.
            byte[] answer = "{\"BO\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String answer = HaeHttpClientUtil.callHae(HaeHttpClientUtil.ACTION, HaeHttpClientUtil.MODULE, HaeHttpClientUtil.METHOD,
                    Collections.singletonMap("reqCode", "r1"), "t1", 2, 10);
            // Page 0 is the case that must leave paging out.
            HaeHttpClientUtil.callHae(HaeHttpClientUtil.ACTION, HaeHttpClientUtil.MODULE, HaeHttpClientUtil.METHOD,
                    Collections.singletonMap("reqCode", "r2"), "t2", 0, 10);
            assertEquals("{\"BO\":[]}", answer);
            JSONObject info = bodies.get(0).getJSONObject("INFO");
            assertEquals("t1", info.getString("traceid"));
            assertEquals(2, info.getJSONObject("paging").getIntValue("curPage"));
            assertEquals(10, info.getJSONObject("paging").getIntValue("pageSize"));
            assertEquals("r1", bodies.get(0).getJSONObject("BO").getString("reqCode"));
            assertNull(bodies.get(1).getJSONObject("INFO").get("paging"));
            // signed as the configured APPID, with the token of the sign-in stand-in
            assertEquals("Basic " + Base64.encodeBase64String("rcs:local-token".getBytes(StandardCharsets.UTF_8)), authorizations.get(0));
        } finally {
            // Stopped in finally so that port 18380 is freed even when an assert fails, which lets
            // other tests bind it.
            server.stop(0);
        }
    }
}
