package com.evvinia.EvviniaClient.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.evvinia.EvviniaClient.Controller.AboutUsController;
import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.JsEngineHolder;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.WelcomeScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Phone phone;

    @Before
    public void start() {
        phone = new Phone(System.out);
        phone.start(WelcomeScreen.class);
    }

    /** Job 1: the launcher reaches Home with the login button; "quit" on a deeper screen closes every screen. */
    @Test
    public void startReachesHomeAndQuitClosesEveryScreen() {
        assertTrue(phone.current() instanceof HomeController);
        assertTrue(phone.screenText().contains("#home_btn_login"));
        phone.tap("关于我们");
        assertTrue(phone.current() instanceof AboutUsController);
        phone.quit();
        assertTrue(phone.closed());
    }

    /** Job 1: a drag on the tab strip snaps to its second page, dimming the right arrow, and back. */
    @Test
    public void tabStripSnapsToItsPages() {
        phone.swipe("home_scroll_tab", "left");
        String second = phone.screenText();
        assertTrue(second.contains("燃气费") && second.contains("关于我们"));
        assertFalse(second.contains("转账汇款"));
        assertEquals(255, arrow(R.id.home_img_arrow_left));
        assertEquals(51, arrow(R.id.home_img_arrow_right));
        phone.swipe("home_scroll_tab", "right");
        String first = phone.screenText();
        assertTrue(first.contains("转账汇款") && first.contains("电费"));
        assertFalse(first.contains("燃气费"));
        assertEquals(51, arrow(R.id.home_img_arrow_left));
    }

    private int arrow(int id) {
        return ((ImageView) phone.current().findViewById(id)).getImageAlpha();
    }

    /** The swipe guide shows once on each screen that has it, and a touch closes it. */
    @Test
    public void guideShowsOncePerScreenAndATouchClosesIt() {
        phone.tap("余额查询");
        assertTrue(phone.screenText().contains("-- popup\n  点这里刷卡，自动填入卡号"));
        phone.type("balance_index_et_pwd", "1");
        assertEquals(null, phone.popup());
        phone.back();
        phone.tap("余额查询");
        assertEquals(null, phone.popup());
        phone.back();
        phone.tap("信用卡还款");
        assertTrue(phone.popup() != null);
    }

    /** Job 2: About us shows the version that getSystemInfo read; back on Home closes the app at once. */
    @Test
    public void aboutUsShowsTheVersion() {
        phone.tap("关于我们");
        assertTrue(phone.screenText().contains("1.0"));
        phone.back();
        assertTrue(phone.current() instanceof HomeController);
        phone.back();
        assertTrue(phone.closed());
    }

    /** Job 2: Help lists the asset's questions; a tap shows the answer, a second tap hides it. */
    @Test
    public void helpAnswersExpandAndCollapse() {
        phone.tap("使用帮助");
        String answer = "用注册手机号获取验证码后即可设置新密码";
        assertTrue(phone.screenText().contains("忘记登录密码怎么办？"));
        phone.tap("忘记登录密码怎么办？");
        assertTrue(phone.screenText().contains(answer));
        phone.tap("忘记登录密码怎么办？");
        assertFalse(phone.screenText().contains(answer));
    }

    /** A script's two-button alert answers its callback with the button chosen. */
    @Test
    public void alertAnswersWithTheChosenButton() {
        run("Platform.alert('继续吗？', function (r) { Global.choice = r.isPositiveClicked; }, '是', '否')");
        assertTrue(phone.screenText().contains("继续吗？"));
        phone.tap("否");
        assertEquals("false", run("Global.choice"));
        run("Platform.alert('再来？', function (r) { Global.choice = r.isPositiveClicked; }, '是', '否')");
        phone.tap("是");
        assertEquals("true", run("Global.choice"));
    }

    /** A request whose payload is not the object its handler reads is ignored, and nothing throws. */
    @Test
    public void requestsWithoutTheirObjectAreIgnored() {
        List<Throwable> thrown = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            run("Platform.saveLocal('water', '北京'); Global.invoke('openUrl', 'tel:10086')");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", thrown.toString());
    }

    private String run(String script) {
        final String[] result = new String[1];
        JsEngineHolder.getInstance().webView.evaluateJavascript(script, new ValueCallback<String>() {
            public void onReceiveValue(String value) {
                result[0] = value;
            }
        });
        phone.pump();
        return result[0];
    }
}
