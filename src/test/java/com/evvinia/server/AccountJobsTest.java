/*
 * Runs the account centre's password jobs through the app against the test server. openAccount
 * logs in as a seeded user and records the name, so stored can read that user's fields back from
 * the server. fill types pairs of field id and text and then taps OK once. A success is checked by
 * comparing the stored field with PaymentServer.md5 of the new password.
 */
package com.evvinia.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvinia.EvviniaClient.Controller.Member.Account.AccountIndexController;
import com.evvinia.EvviniaClient.host.AppTest;

import org.junit.Test;

/** The account centre's jobs, run from the start. */
public class AccountJobsTest extends AppTest {
    private String userName;

    private void openAccount(String name) {
        userName = name;
        logInFromHome(name, "abc123");
        phone.tap("账户中心");
        assertTrue(phone.current() instanceof AccountIndexController);
    }

    /**
     * Arguments come in id-then-text pairs, and an odd count throws on the last id.
     */
    private void fill(String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            phone.type(idsAndTexts[i], idsAndTexts[i + 1]);
        }
        phone.tap("确定");
    }

    private String stored(String field) {
        // optString returns "" for a field the user record lacks.
        return server.user(userName).optString(field);
    }

    @Test
    public void userInfoAndLoginPasswordChange() {
        openAccount("13800000001");
        phone.tap("用户信息");
        assertTrue(phone.screenText().contains("昵称：张三"));
        phone.back();
        phone.tap("修改登录密码");
        fill("loginpwd_modified_index_et_oldPwd", "wrong1", "loginpwd_modified_index_et_pwd", "newpass1",
                "loginpwd_modified_index_et_confirmPwd", "newpass1");
        // The wrong old password is refused. The tap below closes the error, and only the old
        // field is typed again, since the new ones keep their text.
        assertTrue(phone.screenText().contains("原密码错误"));
        phone.tap("确定");
        fill("loginpwd_modified_index_et_oldPwd", "abc123");
        // fill's own tap submits the form, and this tap closes the success message, which leads
        // back to the account index.
        phone.tap("确定");
        assertTrue(phone.current() instanceof AccountIndexController);
        assertEquals(PaymentServer.md5("newpass1"), stored("password"));
    }

    @Test
    public void payPasswordIsSetThenChangedAndTheRowsFollow() {
        openAccount("13800000003");
        // This user starts without a pay password, so only the "set" row shows. Setting one swaps
        // it for the change and retrieve rows.
        assertTrue(phone.screenText().contains("设置支付密码"));
        assertFalse(phone.screenText().contains("修改支付密码"));
        phone.tap("设置支付密码");
        fill("paypwd_set_index_et_payPwd", "246810", "paypwd_set_index_et_confirmPayPwd", "246810");
        phone.tap("确定");
        assertFalse(phone.screenText().contains("设置支付密码"));
        assertTrue(phone.screenText().contains("找回支付密码"));

        phone.tap("修改支付密码");
        // 135790 is refused because this user's pay password is now 246810.
        fill("paypwd_modified_index_et_oldPayPwd", "135790", "paypwd_modified_index_et_payPwd", "975310",
                "paypwd_modified_index_et_confirmPayPwd", "975310");
        assertTrue(phone.screenText().contains("原密码错误"));
        phone.tap("确定");
        fill("paypwd_modified_index_et_oldPayPwd", "246810");
        phone.tap("确定");
        assertEquals(PaymentServer.md5("975310"), stored("payPassword"));
    }

    @Test
    public void payPasswordIsRetrievedWithAnSmsCode() throws Exception {
        openAccount("13800000001");
        phone.tap("找回支付密码");
        phone.tap("获取验证码");
        // The code is entered for the purpose "paypwd" on this user's mobile: first a wrong code,
        // then the right one, and Next is tapped after each.
        enterWrongThenRightCode("paypwd", "13800000001", "下一步");
        fill("paypwd_retrieved_reset_et_payPwd", "864200", "paypwd_retrieved_reset_et_confirmPayPwd", "864200");
        phone.tap("确定");
        assertTrue(phone.current() instanceof AccountIndexController);
        assertEquals(PaymentServer.md5("864200"), stored("payPassword"));
    }
}
