package com.evvinia.EvviniaClient.host;

import static org.junit.Assert.assertTrue;

import com.evvinia.EvviniaClient.JsEngineHolder;
import com.evvinia.EvviniaClient.WelcomeScreen;
import com.evvinia.server.PaymentServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app run from the start against the payment server stand-in, as the job tests work it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PaymentServer server;
    protected Phone phone;

    @Before
    public void startApp() throws Exception {
        server = PaymentServer.start();
        phone = new Phone(System.out);
        phone.start(WelcomeScreen.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in from Home. */
    protected void logInFromHome(String userName, String password) {
        phone.tap("home_btn_login");
        phone.type("login_et_userName", userName);
        phone.type("login_et_pwd", password);
        phone.tap("登录");
    }

    /** Runs script in the app's page, as its own scripts would, and waits until the app is quiet. */
    protected void runScript(String script) {
        JsEngineHolder.getInstance().webView.evaluateJavascript(script, null);
        phone.pump();
    }

    /** The server stand-in's state of that name (package-private there: data, smsCodes). */
    protected Object serverState(String name) throws ReflectiveOperationException {
        Field field = PaymentServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(server);
    }

    /**
     * Enters a wrong SMS code, then the one sent to mobile for purpose, tapping button after each:
     * the wrong one is refused with its message.
     */
    protected void enterWrongThenRightCode(String purpose, String mobile, String button)
            throws ReflectiveOperationException {
        String code = (String) ((Map<?, ?>) serverState("smsCodes")).get(purpose + ":" + mobile);
        phone.type("mobile_verify_view_et_code", code.equals("000000") ? "111111" : "000000");
        phone.tap(button);
        assertTrue(phone.screenText().contains("短信验证码错误"));
        phone.tap("确定");
        phone.type("mobile_verify_view_et_code", code);
        phone.tap(button);
    }
}
