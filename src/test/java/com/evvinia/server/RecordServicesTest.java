package com.evvinia.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server rules the record jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordServicesTest {
    private PaymentServer server;

    @Before
    public void seed() throws Exception {
        server = new PaymentServer(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8)));
        server.sessions.put("t", "13800000001");
    }

    private JSONObject page(int pageNo, String token) throws Exception {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
        return server.answer("record.list", new JSONObject().put("pageNo", pageNo)
                .put("startDate", LocalDate.now().minusDays(29).format(day))
                .put("endDate", LocalDate.now().format(day)), token);
    }

    private String detail(String status, String userName) throws Exception {
        JSONArray orders = server.data.getJSONArray("orders");
        for (int i = 0; ; i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getString("mOrderStatus").equals(status) && order.getString("userName").equals(userName)) {
                JSONObject answer = server.answer("record.detail", new JSONObject().put("mOrderId",
                        order.getString("orderId")), "t");
                return answer.getString("code") + answer.optJSONObject("data");
            }
        }
    }

    @Test
    public void ownOrdersNewestFirstByPages() throws Exception {
        String orderId = server.newOrder("13800000001", "手机充值", 100, new JSONArray()).getString("orderId");
        server.newOrder("13800000002", "手机充值", 100, new JSONArray());
        JSONObject first = page(1, "t").getJSONObject("data");
        assertEquals(orderId, first.getJSONArray("list").getJSONObject(0).getString("mOrderId"));
        assertTrue(first.getBoolean("hasMore"));
        JSONObject second = page(2, "t").getJSONObject("data");
        assertFalse(second.getBoolean("hasMore"));
        JSONArray rows = new JSONArray(first.getJSONArray("list").toString());
        for (int i = 0; i < second.getJSONArray("list").length(); i++) {
            rows.put(second.getJSONArray("list").get(i));
        }
        assertEquals(11, rows.length());
        for (int i = 1; i < rows.length(); i++) {
            assertTrue(rows.getJSONObject(i - 1).getString("mSubTime").compareTo(
                    rows.getJSONObject(i).getString("mSubTime")) > 0);
        }
        assertEquals("1001", page(1, null).getString("code"));
    }

    @Test
    public void detailOnlyForPaidOrWaitingOwnOrders() throws Exception {
        assertTrue(detail("2", "13800000001").startsWith("0000{\"payInfo\":[\"订单号："));
        assertTrue(detail("4", "13800000001").contains("交易状态：等待付款"));
        assertEquals("5002null", detail("3", "13800000001"));
        assertEquals("5002null", detail("5", "13800000001"));
        assertEquals("5001null", detail("2", "13800000002"));
    }
}
