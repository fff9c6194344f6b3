package com.evvinia.server;

import static org.junit.Assert.assertEquals;

import com.newland.crypto.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server rules the member jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MemberServicesTest {
    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";
    private PaymentServer server;

    @Before
    public void seed() throws Exception {
        server = new PaymentServer(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8)));
    }

    private String call(String service, JSONObject params) throws Exception {
        JSONObject answer = server.answer(service, params, null);
        return answer.getString("code");
    }

    /** A password form as the secure fields make it. */
    private static JSONObject form(String mobile, String password, String confirm) throws Exception {
        byte[] key = Arrays.copyOf(ByteUtil.hexStringToBytes(KEY), 24);
        System.arraycopy(key, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return new JSONObject().put("userName", mobile).put("nickName", "n").put("ciperKey", KEY)
                .put("pwd", ByteUtil.toHexString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8))))
                .put("pwd_len", password.length()).put("pwd_md5_hash", PaymentServer.md5(password))
                .put("confirmPwd_md5_hash", PaymentServer.md5(confirm));
    }

    @Test
    public void smsCodesAreGoodOnceAndOnlyForTheirPurpose() throws Exception {
        JSONObject mobile = new JSONObject().put("mobile", "13900000001").put("purpose", "register");
        assertEquals("0000", call("sms.send", mobile));
        String code = server.smsCodes.get("register:13900000001");
        assertEquals("2002", call("sms.check", new JSONObject().put("mobile", "13900000001")
                .put("purpose", "bind").put("code", code)));
        assertEquals("0000", call("sms.check", new JSONObject(mobile.toString()).put("code", code)));
        assertEquals("2002", call("sms.check", new JSONObject(mobile.toString()).put("code", code)));
        assertEquals("2003", call("sms.send", new JSONObject().put("mobile", "13800000001").put("purpose", "register")));
        assertEquals("2001", call("sms.send", new JSONObject().put("mobile", "12345").put("purpose", "bind")));
    }

    @Test
    public void payPasswordRulesNeedTheSessionAndItsMobile() throws Exception {
        JSONObject form = form("", "246810", "246810");
        form.put("payPwd", form.get("pwd")).put("payPwd_len", 6).put("payPwd_md5_hash", PaymentServer.md5("246810"))
                .put("confirmPayPwd_md5_hash", PaymentServer.md5("246810"));
        assertEquals("1001", call("paypwd.set", form));
        server.sessions.put("t1", "13800000001");
        assertEquals("2014", server.answer("paypwd.set", form, "t1").getString("code"));
        assertEquals("2008", server.answer("paypwd.reset", form, "t1").getString("code"));
        assertEquals("2009", server.answer("sms.send", new JSONObject().put("mobile", "13800000003")
                .put("purpose", "paypwd"), "t1").getString("code"));
        server.sessions.put("t3", "13800000003");
        assertEquals("0000", server.answer("paypwd.set", form, "t3").getString("code"));
    }

    @Test
    public void registrationChecksVerificationAndThePassword() throws Exception {
        assertEquals("2008", call("user.register", form("13900000002", "pass1234", "pass1234")));
        call("sms.send", new JSONObject().put("mobile", "13900000002").put("purpose", "register"));
        call("sms.check", new JSONObject().put("mobile", "13900000002").put("purpose", "register")
                .put("code", server.smsCodes.get("register:13900000002")));
        assertEquals("2006", call("user.register", form("13900000002", "pass1234", "pass4321")));
        assertEquals("2007", call("user.register", form("13900000002", "999999", "999999")));
        assertEquals("3002", call("user.register", form("13900000002", "pass1234", "pass1234").put("pwd_len", 3)));
        assertEquals("3001", call("user.register", form("13900000002", "pass1234", "pass1234")
                .put("ciperKey", "FFFFFFFFFFFFFFFF0000000000000000")));
        assertEquals("0000", call("user.register", form("13900000002", "pass1234", "pass1234")));
        JSONObject login = form("13900000002", "pass1234", "").put("len", 8);
        assertEquals("0000", call("user.login", login));
        assertEquals("2010", call("user.login", form("13900000002", "pass12345", "").put("len", 9)));
        assertEquals("2011", call("user.login", new JSONObject().put("userName", "13900000002")
                .put("rememberLoginToken", "guess")));
    }
}
