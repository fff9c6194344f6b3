/*
 * Part of the payment server stand-in (see PaymentServer): the transaction records. The logged-in
 * user's orders (data.orders, seeded or made by newOrder) for a date range, newest first, a page at
 * a time, and the detail of an order that is paid or waiting for payment. When the server starts
 * it moves the seeded orders by whole days so that the newest falls on yesterday: the seed keeps
 * its spread over the last months whatever the date of the run.
 */
package com.evvinia.server;

import com.evvinia.server.PaymentServer.Refusal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RecordServices {
    static final int PAGE_SIZE = 6;
    private static final DateTimeFormatter SUB_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private final PaymentServer server;

    RecordServices(PaymentServer server) {
        this.server = server;
        moveSeed();
        // startDate and endDate (yyyyMMdd) both count; pageNo from 1.
        server.services.put("record.list", (p, s) -> {
            String userName = s.requireUser().getString("userName");
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray orders = server.data.optJSONArray("orders");
            // From the end: of two orders made in the same second, the later one comes first.
            for (int i = orders == null ? -1 : orders.length() - 1; i >= 0; i--) {
                JSONObject order = orders.getJSONObject(i);
                String day = order.getString("mSubTime").substring(0, 8);
                if (order.optString("userName").equals(userName) && day.compareTo(p.optString("startDate")) >= 0
                        && day.compareTo(p.optString("endDate")) <= 0) {
                    found.add(order);
                }
            }
            found.sort((a, b) -> b.optString("mSubTime").compareTo(a.optString("mSubTime")));
            int pageNo = Math.max(p.optInt("pageNo", 1), 1);
            JSONArray list = new JSONArray();
            for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(found.size(), pageNo * PAGE_SIZE); i++) {
                JSONObject order = found.get(i);
                list.put(new JSONObject().put("mOrderId", order.getString("orderId"))
                        .put("productName", order.optString("productName"))
                        .put("transAmount", order.optString("transAmount"))
                        .put("mSubTime", order.getString("mSubTime"))
                        .put("mOrderStatus", order.optString("mOrderStatus")));
            }
            return new JSONObject().put("list", list).put("hasMore", found.size() > pageNo * PAGE_SIZE);
        });
        // Only a paid ("2") or waiting ("4") order has a detail.
        server.services.put("record.detail", (p, s) -> {
            JSONObject order = server.order(p.optString("mOrderId"), s.requireUser().getString("userName"));
            String status = order.optString("mOrderStatus");
            if (!status.equals("2") && !status.equals("4")) {
                throw new Refusal("5002", "该交易没有详情");
            }
            JSONArray payInfo = new JSONArray().put("订单号：" + order.getString("orderId"))
                    .put("交易时间：" + LocalDateTime.parse(order.getString("mSubTime"), SUB_TIME)
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                    .put("交易状态：" + (status.equals("2") ? "交易成功" : "等待付款"));
            JSONArray lines = order.optJSONArray("payInfo");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                payInfo.put(lines.getString(i));
            }
            if (order.has("payCard")) {
                payInfo.put("支付卡号：" + order.getString("payCard"));
            }
            return new JSONObject().put("payInfo", payInfo);
        });
    }

    /** Moves every order there is now (the seed) by the whole days that bring the newest to yesterday. */
    private void moveSeed() {
        JSONArray orders = server.data.optJSONArray("orders");
        LocalDate newest = null;
        for (int i = 0; orders != null && i < orders.length(); i++) {
            LocalDate day = LocalDateTime.parse(orders.optJSONObject(i).optString("mSubTime"), SUB_TIME).toLocalDate();
            newest = newest == null || day.isAfter(newest) ? day : newest;
        }
        if (newest == null) {
            return;
        }
        long days = ChronoUnit.DAYS.between(newest, LocalDate.now().minusDays(1));
        try {
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                order.put("mSubTime", LocalDateTime.parse(order.getString("mSubTime"), SUB_TIME).plusDays(days)
                        .format(SUB_TIME));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
