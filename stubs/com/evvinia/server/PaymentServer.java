/*
 * Stand-in for the payment server and its SMS gateway, which are outside this project. A small
 * HTTP server on this machine (port 8686, as the app's server_url says) answering the scripts'
 * service calls from state held in memory, seeded from stubs/server-data.json. The SMS gateway
 * sends nothing: each code is random, printed on standard output, and checked when it comes back.
 */
package com.evvinia.server;

import com.newland.crypto.ByteUtil;
import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;
import com.newland.crypto.DUKPT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentServer {
    public static final int PORT = 8686;

    /** One service: its answer's data, or a Refusal with the message the user sees. */
    interface Service {
        Object call(JSONObject params, Session session) throws Exception;
    }

    static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The logged-in user of a request, found by its "token" header. */
    static final class Session {
        final String token;
        final JSONObject user;

        Session(String token, JSONObject user) {
            this.token = token;
            this.user = user;
        }

        JSONObject requireUser() throws Refusal {
            if (user == null) {
                throw new Refusal("1001", "请先登录");
            }
            return user;
        }
    }

    final Map<String, Service> services = new HashMap<String, Service>();
    /** users by user name, cards by card number, bills, as in server-data.json */
    final JSONObject data;
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    PaymentServer(JSONObject data) {
        this.data = data;
        new MemberServices(this);
        new RecordServices(this);
        new FeeServices(this);
        new PayServices(this);
    }

    /** Starts a server seeded from the data file (system property server.data, default stubs/server-data.json). */
    public static PaymentServer start() throws IOException, JSONException {
        String file = System.getProperty("server.data", "stubs/server-data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        PaymentServer server = new PaymentServer(new JSONObject(text));
        // Another run on this machine may hold the port for a while: wait up to two minutes for it.
        for (int tries = 0; server.http == null; tries++) {
            try {
                server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (java.net.BindException e) {
                if (tries == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The body is a JSON array of {service, params}; the answer is an array of {service, code, msg, data}. */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            reply(exchange);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        }
    }

    private void reply(HttpExchange exchange) throws IOException, JSONException {
        String token = exchange.getRequestHeaders().getFirst("token");
        JSONArray answers = new JSONArray();
        try {
            JSONArray calls = new JSONArray(read(exchange.getRequestBody()));
            for (int i = 0; i < calls.length(); i++) {
                JSONObject call = calls.getJSONObject(i);
                answers.put(answer(call.optString("service"), call.optJSONObject("params"), token));
            }
        } catch (JSONException e) {
            answers.put(new JSONObject().put("code", "9000").put("msg", "请求格式错误"));
        }
        byte[] body = answers.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    synchronized JSONObject answer(String name, JSONObject params, String token) throws JSONException {
        JSONObject answer = new JSONObject().put("service", name);
        Service service = services.get(name);
        try {
            if (service == null) {
                throw new Refusal("9001", "未知的服务：" + name);
            }
            String userName = token == null ? null : sessions.get(token);
            Session session = new Session(token, userName == null ? null : user(userName));
            Object result = service.call(params == null ? new JSONObject() : params, session);
            answer.put("code", "0000").put("msg", "成功").put("data", result == null ? new JSONObject() : result);
        } catch (Refusal e) {
            answer.put("code", e.code).put("msg", e.getMessage());
        } catch (Exception e) {
            answer.put("code", "9999").put("msg", "系统错误");
        }
        return answer;
    }

    JSONObject user(String userName) {
        return data.optJSONObject("users").optJSONObject(userName);
    }

    /** Sends a random six-digit code for mobile and purpose through the gateway. */
    void sendCode(String mobile, String purpose) throws Refusal {
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal("2001", "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + mobile, code);
        System.out.println("[SMS] " + mobile + " (" + purpose + "): " + code);
    }

    /** A code is good once, for the mobile and purpose it was sent for. */
    void checkCode(String mobile, String purpose, String code) throws Refusal {
        String sent = smsCodes.get(purpose + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal("2002", "短信验证码错误");
        }
        smsCodes.remove(purpose + ":" + mobile);
    }

    /**
     * The text of a secure field: getOutput1 decrypted under the cipher key, checked against the
     * MD5 and length sent beside it.
     */
    static String secureText(String output1, String cipherKey, String md5, int length) throws Refusal {
        String text;
        try {
            text = new String(tripleDes(Cipher.DECRYPT_MODE, "DESede/ECB/PKCS5Padding", cipherKey,
                    ByteUtil.hexStringToBytes(output1)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal("3001", "密码数据无法解密");
        }
        if ((md5 != null && !md5.equals(md5(text))) || text.length() != length) {
            throw new Refusal("3002", "密码数据校验失败");
        }
        return text;
    }

    /** The PIN in an ISO 9564 format-0 block (getOutput4) for the card number pan. */
    static String pin(String block, String cipherKey, String pan) throws Refusal {
        try {
            byte[] clear = tripleDes(Cipher.DECRYPT_MODE, "DESede/ECB/NoPadding", cipherKey,
                    ByteUtil.hexStringToBytes(block));
            String digits = "000000000000" + pan.substring(0, pan.length() - 1);
            byte[] panField = ByteUtil.hexStringToBytes("0000" + digits.substring(digits.length() - 12));
            for (int i = 0; i < 8; i++) {
                clear[i] ^= panField[i];
            }
            String field = ByteUtil.toHexString(clear);
            int length = Integer.parseInt(field.substring(0, 2), 16);
            return field.substring(2, 2 + length);
        } catch (Exception e) {
            throw new Refusal("3003", "密码数据无法解密");
        }
    }

    /**
     * Track 2 text from a reader's encTracks, under the DUKPT key of its KSN (its first ten bytes:
     * the Newland reader sends them padded to sixteen); the text ends at the first byte that is
     * not printable.
     */
    String track2(String ksn, String encTracks) throws Refusal {
        try {
            byte[] key = DUKPT.calculateDerivedKeyByIPEK(ByteUtil.hexStringToBytes(ksn.substring(0, 20)),
                    ByteUtil.hexStringToBytes(data.getString("bdk")));
            byte[] clear = DESUtil.tripleDESDecryptCBC(new DESKey(key), ByteUtil.hexStringToBytes(encTracks));
            int end = 0;
            while (end < clear.length && clear[end] >= 0x20 && clear[end] < 0x7f) {
                end++;
            }
            return new String(clear, 0, end, StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw new Refusal("4001", "磁道数据无法解密");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] tripleDes(int mode, String transformation, String cipherKey, byte[] data) throws Exception {
        byte[] key = ByteUtil.hexStringToBytes(cipherKey);
        byte[] key24 = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, key24, 16, 8);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key24, "DESede"));
        return cipher.doFinal(data);
    }

    /**
     * A new order of the user's, waiting for payment (mOrderStatus "4"; "2" once paid, "3"
     * closed), kept in data.orders with the fields the record list shows (transAmount in cents,
     * mSubTime yyyyMMddHHmmss) and payInfo, the lines the order and result screens show.
     */
    JSONObject newOrder(String userName, String productName, long amount, JSONArray payInfo) throws JSONException {
        JSONArray orders = data.optJSONArray("orders");
        if (orders == null) {
            orders = new JSONArray();
            data.put("orders", orders);
        }
        JSONObject order = new JSONObject().put("orderId", String.format("%014d", orders.length() + 1))
                .put("userName", userName).put("productName", productName).put("transAmount", String.valueOf(amount))
                .put("mSubTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()))
                .put("mOrderStatus", "4").put("payInfo", payInfo);
        orders.put(order);
        return order;
    }

    /** The user's order with that id. */
    JSONObject order(String orderId, String userName) throws Refusal {
        JSONArray orders = data.optJSONArray("orders");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order.optString("orderId").equals(orderId) && order.optString("userName").equals(userName)) {
                return order;
            }
        }
        throw new Refusal("5001", "订单不存在");
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return ByteUtil.toHexString(bytes);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
