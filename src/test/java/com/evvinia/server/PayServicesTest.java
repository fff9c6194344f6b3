package com.evvinia.server;

import static org.junit.Assert.assertEquals;

import com.newland.crypto.ByteUtil;
import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;
import com.newland.crypto.DUKPT;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order and payment rules of PayServices. */
@RunWith(RobolectricTestRunner.class)
public class PayServicesTest {
    static final String DEBIT = "6222021234567890123", KEY = "0123456789ABCDEF0123456789ABCDEF";
    private PaymentServer server;

    @Before
    public void seed() throws Exception {
        server = new PaymentServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")),
                StandardCharsets.UTF_8)));
        server.sessions.put("t1", "13800000001");
    }

    @Test
    public void swipePayChecksCardPinAndBalanceAndPaysOnce() throws Exception {
        String big = order("credit.order", "{cardNo:'6225880000000001',money:'5000.01'}");
        assertEquals("4004", call("pay.swipe", swiped(big, DEBIT, "654321")).getString("code"));
        assertEquals("5003", call("pay.swipe", swiped(big, DEBIT, "123456")).getString("code"));
        assertEquals("4002", call("pay.swipe", swiped(big, "6200000000000000", "123456")).getString("code"));

        String order = order("credit.order", "{cardNo:'6225880000000001',money:'5000'}");
        assertEquals("0000", call("pay.swipe", swiped(order, DEBIT, "123456")).getString("code"));
        assertEquals(0, card(DEBIT).getLong("balance"));
        assertEquals(500000, card("6225880000000001").getLong("balance"));
        assertEquals("5002", call("pay.swipe", swiped(order, DEBIT, "123456")).getString("code"));
    }

    @Test
    public void quickPayNeedsTheUsersPayPasswordAndSmsCode() throws Exception {
        String order = server.answer("mobile.order", new JSONObject("{mobile:'13900000000',money:'50'}"), "t1")
                .getJSONObject("data").getString("orderId");
        JSONObject p = new JSONObject().put("order", order).put("bindId", "0");
        assertEquals("0000", server.answer("pay.quickCode", p, "t1").getString("code"));
        Field codes = PaymentServer.class.getDeclaredField("smsCodes");
        codes.setAccessible(true);
        String code = (String) ((Map<?, ?>) codes.get(server)).get("quickpay:13800000001");

        p.put("pwd", "135790").put("vCode", code.equals("000000") ? "111111" : "000000");
        assertEquals("2002", server.answer("pay.quick", p, "t1").getString("code"));
        p.put("pwd", "111111").put("vCode", code);
        assertEquals("5006", server.answer("pay.quick", p, "t1").getString("code"));
        assertEquals("1001", server.answer("pay.quick", p, null).getString("code"));
        p.put("pwd", "135790");
        assertEquals("0000", server.answer("pay.quick", p, "t1").getString("code"));
        assertEquals(495000, card(DEBIT).getLong("balance"));
    }

    private String order(String service, String params) throws Exception {
        return call(service, new JSONObject(params)).getJSONObject("data").getString("orderId");
    }

    private JSONObject call(String service, JSONObject params) throws Exception {
        return server.answer(service, params, null);
    }

    private JSONObject card(String cardNo) throws Exception {
        return server.data.getJSONObject("cards").getJSONObject(cardNo);
    }

    /** What the app sends for a swiped card and a PIN typed under KEY (as the reader and PassGuard make them). */
    private JSONObject swiped(String order, String pan, String pin) throws Exception {
        String ksn = "FFFF9876543210E00001";
        byte[] track = (pan + "=3012").getBytes(StandardCharsets.US_ASCII);
        byte[] dukpt = DUKPT.calculateDerivedKeyByIPEK(ByteUtil.hexStringToBytes(ksn),
                ByteUtil.hexStringToBytes(server.data.getString("bdk")));
        byte[] tracks = DESUtil.tripleDESEncryptCBC(new DESKey(dukpt), Arrays.copyOf(track, (track.length + 7) / 8 * 8));
        String digits = pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] block = ByteUtil.hexStringToBytes(String.format("%02d%-14s", pin.length(), pin).replace(' ', 'F'));
        byte[] panField = ByteUtil.hexStringToBytes("0000" + digits);
        for (int i = 0; i < 8; i++) {
            block[i] ^= panField[i];
        }
        byte[] key = Arrays.copyOf(ByteUtil.hexStringToBytes(KEY), 24);
        System.arraycopy(key, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return new JSONObject().put("order", order).put("ksn", ksn).put("encTracks", ByteUtil.toHexString(tracks))
                .put("pin", ByteUtil.toHexString(cipher.doFinal(block))).put("ciperKey", KEY);
    }
}
