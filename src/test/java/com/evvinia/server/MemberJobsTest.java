/*
 * Runs the member jobs through the app against the test server: registering, logging in,
 * activating, binding, logging out and retrieving a password. Each test starts at Home. SMS codes
 * are read from server.smsCodes under "purpose:mobile" after the get-code button has been tapped.
 * Most steps that submit a form need a second 确定 to close the result message before the next
 * screen can be used.
 */
package com.evvinia.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.Controller.Member.ActivateController;
import com.evvinia.EvviniaClient.Controller.Member.BindController;
import com.evvinia.EvviniaClient.Controller.Member.LoginController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterDetailsController;
import com.evvinia.EvviniaClient.host.AppTest;

import org.junit.Test;

/** Member jobs, run from the start: register, log in, activate, bind, log out, retrieve the password. */
public class MemberJobsTest extends AppTest {

    private void verifyMobile(String mobile, String purpose) {
        phone.type("mobile_verify_view_et_mobile", mobile);
        phone.tap("获取验证码");
        // The key joins purpose and mobile, for example "bind:13900000007". The code exists only
        // after the tap above, so typing first would enter null.
        phone.type("mobile_verify_view_et_code", server.smsCodes.get(purpose + ":" + mobile));
    }

    private void login(String userName, String password) {
        phone.type("login_et_userName", userName);
        phone.type("login_et_pwd", password);
        phone.tap("登录");
    }

    @Test
    public void registerThenLogIn() throws Exception {
        phone.tap("home_btn_login");
        phone.tap("titlebar_btn_right");
        phone.type("mobile_verify_view_et_mobile", "13900000009");
        phone.tap("获取验证码");
        enterWrongThenRightCode("register", "13900000009", "下一步");
        assertTrue(phone.current() instanceof RegisterDetailsController);
        phone.type("register_details_et_nickName", "小明");
        phone.type("register_details_et_pwd", "aaaaaa");
        phone.type("register_details_et_confirmPwd", "aaaaaa");
        phone.tap("register_details_cb_agree");
        phone.tap("register_details_btn_confirm");
        // A password made of one repeated character is refused after the agree box has been
        // ticked. Both password fields are then typed again.
        assertTrue(phone.screenText().contains("密码不能是同一个字符"));
        phone.tap("确定");
        phone.type("register_details_et_pwd", "pass1234");
        phone.type("register_details_et_confirmPwd", "pass1234");
        phone.tap("register_details_btn_confirm");
        phone.tap("确定");
        assertTrue(phone.current() instanceof LoginController);
        login("13900000009", "pass1234");
        assertTrue(phone.current() instanceof HomeController);
        // Logging in with the new account reaches Home, which shows the user's mobile number.
        assertTrue(phone.screenText().contains("13900000009"));
    }

    @Test
    public void wrongPasswordIsRefusedAndRememberedPasswordLogsIn() {
        phone.tap("home_btn_login");
        phone.tap("登录");
        // Tapping login with empty fields asks for a user name before anything is sent.
        assertTrue(phone.screenText().contains("请输入用户名"));
        phone.tap("确定");
        login("13800000001", "wrong1");
        assertTrue(phone.screenText().contains("用户名或密码错误"));
        phone.tap("确定");
        // Both "remember" boxes are ticked before the successful login, so the user name and
        // password are kept for the next visit.
        phone.tap("login_checkbox_save_username");
        phone.tap("login_checkbox_save_pwd");
        login("13800000001", "abc123");
        assertTrue(phone.current() instanceof HomeController);

        phone.tap("home_btn_logout");
        // Cancelling the logout prompt keeps the user logged in, so the logout button is still
        // there.
        phone.tap("取消");
        assertTrue(phone.screenText().contains("#home_btn_logout"));
        phone.tap("home_btn_logout");
        phone.tap("退出");
        assertTrue(phone.screenText().contains("#home_btn_login"));

        phone.tap("home_btn_login");
        // The login screen shows the remembered user name in quotes, and tapping login with the
        // remembered password reaches Home without typing.
        assertTrue(phone.screenText().contains("\"13800000001\""));
        phone.tap("登录");
        assertTrue(phone.current() instanceof HomeController);
    }

    @Test
    public void accountsNeedingItAreActivatedAndBound() {
        phone.tap("home_btn_login");
        login("13800000002", "abc123");
        // This user must be activated first. After the code, one 確定 submits and the next closes
        // the message, and logging in again then reaches Home.
        assertTrue(phone.current() instanceof ActivateController);
        phone.tap("获取验证码");
        phone.type("mobile_verify_view_et_code", server.smsCodes.get("activate:13800000002"));
        phone.tap("确定");
        phone.tap("确定");
        login("13800000002", "abc123");
        assertTrue(phone.current() instanceof HomeController);

        phone.tap("home_btn_logout");
        phone.tap("退出");
        phone.tap("home_btn_login");
        login("lisi", "abc123");
        // "lisi" has no mobile bound, so login leads to binding one with a bind code.
        assertTrue(phone.current() instanceof BindController);
        verifyMobile("13900000007", "bind");
        phone.tap("确定");
        phone.tap("确定");
        login("lisi", "abc123");
        assertTrue(phone.current() instanceof HomeController);
    }

    @Test
    public void retrievedPasswordReplacesTheOldOne() {
        phone.tap("home_btn_login");
        phone.tap("忘记密码？");
        verifyMobile("13800000001", "loginpwd");
        phone.tap("下一步");
        phone.type("loginpwd_retrieved_reset_et_pwd", "newpass1");
        phone.type("loginpwd_retrieved_reset_et_confirmPwd", "newpass1");
        phone.tap("确定");
        phone.tap("确定");
        login("13800000001", "abc123");
        // After the reset the old password is refused and only the new one logs in.
        assertTrue(phone.screenText().contains("用户名或密码错误"));
        phone.tap("确定");
        login("13800000001", "newpass1");
        assertFalse(phone.current() instanceof LoginController);
    }
}
