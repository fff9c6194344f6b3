/*
 * Pays each utility bill through the whole app, from its home tab to the success screen. The tests
 * check the default province and city for each bill type, and that a city picked by hand is
 * remembered for the next visit.
 */
package com.evvinia.EvviniaClient.fee;

import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.Controller.Pay.PinController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.host.AppTest;

import org.junit.Test;

/** The four utility bills, run from the start, from province and city to the paid bill. */
public class FeeJobsTest extends AppTest {

    /**
     * Every text must occur somewhere in the screen dump. A failure prints the whole screen so the
     * missing part can be found.
     */
    private void assertShows(String... texts) {
        String screen = phone.screenText();
        for (String text : texts) {
            assertTrue(text + " not in\n" + screen, screen.contains(text));
        }
    }

    /** Looks the bill up (field: an extra bill field, or the confirm screen's amount), pays it by card. */
    private void pay(String customer, String field, String value, String paid) {
        phone.type("ufeebill_et_customer", customer);
        // The field's prefix decides when it is typed: ufeebill fields before 下一步 on the lookup
        // screen, bill_confirm fields after it on the confirm screen. A null field types nothing.
        if (field != null && field.startsWith("ufeebill")) {
            phone.type(field, value);
        }
        phone.tap("下一步");
        if (field != null && field.startsWith("bill_confirm")) {
            phone.type(field, value);
        }
        phone.tap("确认缴费");
        phone.tap("确认支付");
        phone.tap("刷卡支付");
        // The loop pumps at most 100 times, so a reader that never yields the PIN screen fails at
        // the typing below instead of hanging.
        for (int i = 0; i < 100 && !(phone.current() instanceof PinController); i++) {
            phone.pump(); // the reader takes a few seconds to read the card
        }
        phone.type("pin_et_pwd", "123456");
        phone.tap("确定");
        assertShows("支付成功", "用户编号：" + customer, "缴费金额：" + paid + "元");
        phone.tap("返回首页");
        assertTrue(phone.current() instanceof HomeController);
    }

    @Test
    public void eachKindIsPaidFromItsDefaultProvinceAndCity() {
        // Each row gives the tab, default province and city, company, customer number, extra field
        // and value, and the amount expected on the success screen.
        String[][] kinds = {
            // home tab, default province and city, company, customer, extra field and value, amount paid
            {"水费", "北京", "北京", "北京自来水集团", "11000001", "ufeebill_et_billDate", "201601", "45.60"},
            {"电费", "上海", "上海", "上海市电力公司", "29000001", "ufeebill_et_billPay", "20", "20.00"},
            {"燃气费", "北京", "北京", "北京燃气集团", "10000001", "bill_confirm_et_transAmount", "100", "100.00"},
            {"宽带费", "湖南", "长沙", "长沙电信", "49100001", "ufeebill_et_billZip", "410000", "100.00"},
        };
        for (String[] kind : kinds) {
            phone.tap(kind[0]);
            // The city is matched as its own indented line, so for example "广州" cannot match
            // inside a longer text.
            assertShows("#ufeebill_et_province: \"" + kind[1] + "\"", "\n  " + kind[2] + "\n", kind[3]);
            pay(kind[4], kind[5], kind[6], kind[7]);
        }
    }

    @Test
    public void anotherProvinceAndCityIsRememberedAndItsBillPaidOnce() {
        // Pressing 下一步 with no customer number shows the 请输入用户编号 prompt, which is dismissed with
        // 确定.
        phone.tap("宽带费");
        phone.tap("下一步");
        assertShows("请输入用户编号");
        phone.tap("确定");
        phone.tap("ufeebill_et_province");
        phone.tap("广东");
        assertShows("#ufeebill_et_province: \"广东\"", "\n  广州\n");
        ((Spinner) phone.current().findViewById(R.id.ufeebill_spn_city)).setSelection(1);
        phone.pump();
        assertShows("\n  深圳\n", "深圳电信");
        phone.type("ufeebill_et_customer", "49100001");
        phone.tap("下一步");
        // 49100001 is a 长沙 number, so looking it up under 深圳 reports that the user number does not
        // exist.
        assertShows("用户编号不存在");
        phone.tap("确定");
        pay("58400004", null, null, "99.00");

        phone.tap("宽带费");
        // On returning to the tab, 广东 and 深圳 are shown again, and the bill just paid is reported
        // as already settled.
        assertShows("#ufeebill_et_province: \"广东\"", "\n  深圳\n", "深圳电信");
        phone.type("ufeebill_et_customer", "58400004");
        phone.tap("下一步");
        assertShows("该账单已缴清");
    }
}
