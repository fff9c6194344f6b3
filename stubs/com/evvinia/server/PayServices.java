/*
 * Part of the payment server stand-in (see PaymentServer): the card and payment services. Balance
 * inquiry by swiped card and PIN; orders for credit card repayment, mobile top-up and transfer;
 * the pay methods of an order, and paying it by swiped card and PIN or by a bound card with an SMS
 * code and the pay password. Money moves between the cards of server-data.json (balances in cents).
 */
package com.evvinia.server;

import com.evvinia.server.PaymentServer.Refusal;
import com.evvinia.server.PaymentServer.Session;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PayServices {
    /** transfer fee in cents */
    static final long TRANSFER_FEE = 200;

    private final PaymentServer server;

    PayServices(PaymentServer server) {
        this.server = server;
        server.services.put("card.balance", (p, s) -> {
            String cardNo = swipedCard(p);
            JSONObject card = card(cardNo);
            checkPin(card, p, cardNo);
            return new JSONObject().put("cardNo", cardNo).put("balance", card.getLong("balance"));
        });
        server.services.put("credit.order", (p, s) -> {
            String cardNo = p.optString("cardNo");
            JSONObject card = server.data.getJSONObject("cards").optJSONObject(cardNo);
            if (card == null || !card.optBoolean("credit")) {
                throw new Refusal("4003", "请输入正确的信用卡卡号");
            }
            long amount = cents(p.optString("money"));
            return server.newOrder(userName(s), "信用卡还款", amount, new JSONArray().put("信用卡卡号：" + cardNo)
                    .put("发卡银行：" + card.optString("bank")).put("还款金额：" + yuan(amount) + "元")).put("toCard", cardNo);
        });
        server.services.put("mobile.order", (p, s) -> {
            String mobile = p.optString("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new Refusal("2001", "手机号码格式不正确");
            }
            long amount = cents(p.optString("money"));
            return server.newOrder(userName(s), "手机充值", amount, new JSONArray().put("充值手机：" + mobile)
                    .put("充值金额：" + yuan(amount) + "元"));
        });
        server.services.put("transfer.check", (p, s) -> {
            checkTransfer(p);
            return new JSONObject().put("bankNameTo", card(p.optString("cardTo")).optString("bank"))
                    .put("bankNameFrom", card(p.optString("cardFrom")).optString("bank"))
                    .put("chargeFee", yuan(TRANSFER_FEE));
        });
        server.services.put("transfer.order", (p, s) -> {
            long amount = checkTransfer(p);
            String cardTo = p.optString("cardTo");
            return server.newOrder(userName(s), "转账汇款", amount + TRANSFER_FEE, new JSONArray()
                    .put("收款卡号：" + cardTo).put("收款人：" + p.optString("nameTo"))
                    .put("转账金额：" + yuan(amount) + "元").put("手续费：" + yuan(TRANSFER_FEE) + "元"))
                    .put("toCard", cardTo).put("toAmount", amount);
        });
        server.services.put("pay.methods", (p, s) -> {
            server.order(p.optString("order"), userName(s));
            JSONArray bound = new JSONArray();
            JSONArray cards = s.user == null ? null : s.user.optJSONArray("quickPayCards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                String cardNo = cards.getString(i);
                bound.put(new JSONObject().put("bindId", i).put("bankName", card(cardNo).optString("bank"))
                        .put("cardNo", "尾号" + cardNo.substring(cardNo.length() - 4))
                        .put("mobile", s.user.optString("mobile")));
            }
            return new JSONObject().put("payList", new JSONArray()
                    .put(new JSONObject().put("method", "spay").put("label", "使用刷卡器"))
                    .put(new JSONObject().put("method", "qpay").put("label", "快捷支付").put("list", bound)));
        });
        server.services.put("pay.swipe", (p, s) -> {
            JSONObject order = server.order(p.optString("order"), userName(s));
            String cardNo = swipedCard(p);
            checkPin(card(cardNo), p, cardNo);
            return pay(order, cardNo);
        });
        server.services.put("pay.quickCode", (p, s) -> {
            JSONObject user = s.requireUser();
            server.order(p.optString("order"), userName(s));
            boundCard(user, p);
            server.sendCode(user.optString("mobile"), "quickpay");
            return null;
        });
        server.services.put("pay.quick", (p, s) -> {
            JSONObject user = s.requireUser();
            JSONObject order = server.order(p.optString("order"), userName(s));
            String cardNo = boundCard(user, p);
            if (user.optString("payPassword").isEmpty()) {
                throw new Refusal("5005", "请先设置支付密码");
            }
            if (!PaymentServer.md5(p.optString("pwd")).equals(user.optString("payPassword"))) {
                throw new Refusal("5006", "支付密码错误");
            }
            server.checkCode(user.optString("mobile"), "quickpay", p.optString("vCode"));
            return pay(order, cardNo);
        });
    }

    /**
     * Pays a waiting order from the card: its balance must cover the amount; toCard, if any, gets
     * toAmount (else the whole amount). The order becomes paid ("2") with payCard.
     */
    JSONObject pay(JSONObject order, String cardNo) throws Exception {
        if (!order.optString("mOrderStatus").equals("4")) {
            throw new Refusal("5002", "订单已支付或已关闭");
        }
        JSONObject card = card(cardNo);
        long amount = Long.parseLong(order.getString("transAmount"));
        if (amount > card.getLong("balance")) {
            throw new Refusal("5003", "余额不足");
        }
        card.put("balance", card.getLong("balance") - amount);
        if (order.has("toCard")) {
            JSONObject to = card(order.getString("toCard"));
            to.put("balance", to.getLong("balance") + order.optLong("toAmount", amount));
        }
        return order.put("mOrderStatus", "2").put("payCard", cardNo);
    }

    /** The card number in the swiped tracks (ksn, encTracks): track 2 up to "=". */
    String swipedCard(JSONObject p) throws Refusal {
        String track2 = server.track2(p.optString("ksn"), p.optString("encTracks"));
        return track2.split("=")[0];
    }

    JSONObject card(String cardNo) throws Refusal {
        JSONObject card = server.data.optJSONObject("cards").optJSONObject(cardNo);
        if (card == null) {
            throw new Refusal("4002", "无效的银行卡");
        }
        return card;
    }

    /** The PIN block p.pin under p.ciperKey must hold the card's PIN. */
    static void checkPin(JSONObject card, JSONObject p, String cardNo) throws Refusal {
        String pin = PaymentServer.pin(p.optString("pin"), p.optString("ciperKey"), cardNo);
        if (!PaymentServer.md5(pin).equals(card.optString("pin"))) {
            throw new Refusal("4004", "密码错误");
        }
    }

    /** The user's bound card p.bindId (an index into quickPayCards). */
    String boundCard(JSONObject user, JSONObject p) throws Refusal {
        JSONArray cards = user.optJSONArray("quickPayCards");
        int index = p.optInt("bindId", -1);
        if (cards == null || index < 0 || index >= cards.length()) {
            throw new Refusal("5004", "请选择快捷支付银行卡");
        }
        return cards.optString(index);
    }

    /** Both cards known, the receiver's name as on the card, payer's details given; the amount in cents. */
    long checkTransfer(JSONObject p) throws Exception {
        JSONObject to = card(p.optString("cardTo"));
        if (!to.optString("holder").equals(p.optString("nameTo"))) {
            throw new Refusal("4005", "收款人姓名与卡号不符");
        }
        card(p.optString("cardFrom"));
        if (p.optString("nameFrom").isEmpty() || !p.optString("phoneFrom").matches("1\\d{10}")
                || p.optString("idFrom").isEmpty()) {
            throw new Refusal("4006", "请填写付款人姓名、手机号码和证件号码");
        }
        return cents(p.optString("money"));
    }

    static String userName(Session s) throws JSONException {
        return s.user == null ? "" : s.user.getString("userName");
    }

    /** Yuan text ("12.3") to cents; more than zero, at most two decimals. */
    static long cents(String money) throws Refusal {
        try {
            long cents = new BigDecimal(money).movePointRight(2).longValueExact();
            if (cents > 0) {
                return cents;
            }
        } catch (ArithmeticException | NumberFormatException e) {
            // refused below
        }
        throw new Refusal("4007", "金额不正确");
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
