package com.evvinia.EvviniaClient.host;

import com.evvinia.EvviniaClient.WelcomeScreen;
import com.evvinia.server.PaymentServer;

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
}
