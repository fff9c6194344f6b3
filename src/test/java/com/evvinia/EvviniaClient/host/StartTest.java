package com.evvinia.EvviniaClient.host;

import static org.junit.Assert.assertTrue;

import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Job 1: the launcher reaches Home with the login button; "quit" closes every screen. */
    @Test
    public void startReachesHomeAndQuitClosesEveryScreen() {
        Phone phone = new Phone(System.out);
        phone.start(WelcomeScreen.class);
        assertTrue(phone.current() instanceof HomeController);
        assertTrue(phone.screenText().contains("#home_btn_login"));
        phone.quit();
        assertTrue(phone.closed());
    }
}
