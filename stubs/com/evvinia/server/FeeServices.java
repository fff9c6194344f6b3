/*
 * Part of the payment server stand-in (see PaymentServer): the utility bill services (water,
 * electricity, gas, broadband) of the bill company system behind the payment server: provinces,
 * cities, companies, charge types and their fields, bill look-up, and the bill's order. The data
 * is server-data.json's "fee" key; a bill counts as paid once an order made for it is paid.
 */
package com.evvinia.server;

import com.evvinia.server.PaymentServer.Refusal;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FeeServices {
    private final PaymentServer server;

    FeeServices(PaymentServer server) {
        this.server = server;
        server.services.put("fee.provinces", (p, s) -> fee().getJSONArray("provinces"));
        server.services.put("fee.cities", (p, s) -> {
            JSONArray cities = fee().getJSONObject("cities").optJSONArray(p.optString("provinceId"));
            return cities == null ? new JSONArray() : cities;
        });
        server.services.put("fee.companies", (p, s) ->
                select("companies", "kind", p.optString("kind"), "cityId", p.optString("cityId")));
        server.services.put("fee.types", (p, s) ->
                select("types", "businessCode", p.optString("businessCode"), null, null));
        server.services.put("fee.fields", (p, s) -> fields(p.optString("typeCode")));
        server.services.put("fee.query", (p, s) -> query(p));
        server.services.put("fee.order", (p, s) -> {
            JSONObject bill = bill("billId", p.optString("billId"));
            if (bill == null || paid(bill)) {
                throw new Refusal(bill == null ? "6002" : "6003", bill == null ? "账单不存在" : "该账单已缴清");
            }
            JSONObject type = one("types", "code", bill.getString("typeCode"));
            JSONObject company = one("companies", "code", type.getString("businessCode"));
            JSONObject fields = fields(type.getString("code"));
            long amount = bill.optLong("amount");
            if (fields.optBoolean("editable") || fields.getJSONArray("columns").join(",").contains("billPay")) {
                amount = cents(p.optString("transAmount"));
            }
            JSONArray payInfo = new JSONArray().put("缴费单位：" + company.getString("name"))
                    .put("用户编号：" + bill.getString("customID")).put("缴费金额：" + yuan(amount) + "元");
            String userName = s.user == null ? "" : s.user.getString("userName");
            return server.newOrder(userName, type.getString("name"), amount, payInfo)
                    .put("billId", bill.getString("billId"));
        });
    }

    private JSONObject fee() throws JSONException {
        return server.data.getJSONObject("fee");
    }

    /** The items of fee[list] whose key1 (and key2, when given) have the values asked for. */
    private JSONArray select(String list, String key1, String value1, String key2, String value2) throws JSONException {
        JSONArray all = fee().getJSONArray(list);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.optString(key1).equals(value1) && (key2 == null || item.optString(key2).equals(value2))) {
                found.put(item);
            }
        }
        return found;
    }

    private JSONObject one(String list, String key, String value) throws JSONException {
        JSONArray found = select(list, key, value, null, null);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private JSONObject bill(String key, String value) throws JSONException {
        return one("bills", key, value);
    }

    /** The bill fields a charge type needs (columns: billDate, billPay, billZip), its notice, and editable. */
    private JSONObject fields(String typeCode) throws Exception {
        JSONObject fields = fee().getJSONObject("fields").optJSONObject(typeCode);
        if (fields == null) {
            throw new Refusal("6001", "请选择缴费类型");
        }
        return fields;
    }

    /** A bill is paid once an order made for it (billId) has been paid; the bill then keeps paid. */
    boolean paid(JSONObject bill) throws JSONException {
        JSONArray orders = server.data.optJSONArray("orders");
        for (int i = 0; orders != null && i < orders.length() && !bill.optBoolean("paid"); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (bill.getString("billId").equals(order.optString("billId")) && "2".equals(order.optString("mOrderStatus"))) {
                bill.put("paid", true);
            }
        }
        return bill.optBoolean("paid");
    }

    /**
     * The bill of a customer number for a charge type, checked against the fields the type needs:
     * what the confirm screen shows, and whether the user may change the amount.
     */
    private JSONObject query(JSONObject p) throws Exception {
        JSONObject fields = fields(p.optString("typeCode"));
        String columns = fields.getJSONArray("columns").join(",");
        String customID = p.optString("customID").trim();
        if (customID.isEmpty()) {
            throw new Refusal("6004", "请输入用户编号");
        }
        JSONArray bills = select("bills", "typeCode", p.optString("typeCode"), "customID", customID);
        if (bills.length() == 0) {
            throw new Refusal("6005", "用户编号不存在");
        }
        JSONObject bill = bills.getJSONObject(0);
        if (columns.contains("billDate") && !p.optString("billDate").equals(bill.optString("billDate"))) {
            throw new Refusal("6006", "该账期没有账单");
        }
        if (columns.contains("billZip") && !p.optString("billZip").equals(bill.optString("billZip"))) {
            throw new Refusal("6007", "邮政编码与用户不符");
        }
        if (paid(bill)) {
            throw new Refusal("6003", "该账单已缴清");
        }
        long amount = bill.optLong("amount");
        if (columns.contains("billPay")) {
            amount = cents(p.optString("billPay"));
        }
        JSONArray info = new JSONArray().put("缴费单位：" + p.optString("businessName"))
                .put("用户编号：" + customID).put("户名：" + bill.optString("name"));
        if (bill.has("billDate")) {
            info.put("账期：" + bill.getString("billDate"));
        }
        if (!fields.optBoolean("editable")) {
            info.put("缴费金额：" + yuan(amount) + "元");
        }
        return new JSONObject().put("billId", bill.getString("billId"))
                .put("title", p.optString("businessName"))
                .put("billInfo", info).put("transAmount", String.valueOf(fields.optBoolean("editable")))
                .put("amount", yuan(amount));
    }

    /** Yuan text ("12.30") in cents; empty, malformed or not above zero is refused. */
    static long cents(String yuan) throws Refusal {
        try {
            long cents = new BigDecimal(yuan).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
            if (cents > 0) {
                return cents;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Refusal("6008", "请输入缴费金额");
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
