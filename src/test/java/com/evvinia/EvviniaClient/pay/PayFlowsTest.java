/*
 * Drives each card job through the app's screens with the phone helper from AppTest, then checks
 * what the screen shows and the card balances kept in the server state. Each test taps into a
 * screen and fills its fields. A card is read with swipe, and payment runs through swipePay, which
 * goes from order to PIN to the result page. The reader is steered by the system properties
 * bbpos.fail, reader.card and reader.plugged, which the tests set and clearReaderSettings removes
 * after each one. Steps that finish later are awaited with waitFor, which pumps the phone until a
 * condition holds or 30 seconds pass.
 */
package com.evvinia.EvviniaClient.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.Controller.Pay.PayResultController;
import com.evvinia.EvviniaClient.Controller.Pay.PinController;
import com.evvinia.EvviniaClient.JsEngineHolder;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.host.AppTest;
import com.evvinia.EvviniaClient.swiper.SwiperViewController;
import com.newland.mobjack.NLApSwiperController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Card jobs from the start: balance inquiry, and each payment flow through to PayResult. */
public class PayFlowsTest extends AppTest {
    /**
     * Card numbers shared by the flows. Balances read back from the server are in hundredths:
     * DEBIT is shown as 5000.00 on the balance screen, which is 500000, so paying 100.00 from it
     * leaves 500000 - 10000 = 490000. CREDIT is the repaid card and LISI the one that receives the
     * transfer.
     */
    static final String DEBIT = "6222021234567890123", CREDIT = "6225880000000001", LISI = "6227001234567890";

    /**
     * Runs after every test, so a property set by one test cannot change how the reader behaves in
     * the next. Clearing a property that was never set does nothing.
     */
    @After
    public void clearReaderSettings() {
        System.clearProperty("bbpos.fail");
        System.clearProperty("reader.card");
        System.clearProperty("reader.plugged");
    }

    /**
     * Tapping Next before any card is read only brings up a prompt to swipe first. After a swipe
     * and a PIN the balance shows as 5000.00. A second pass then reads the card through the
     * fallback reader and gives a PIN the server refuses.
     */
    @Test
    public void balanceThroughEachReaderAndAWrongPin() {
        phone.tap("余额查询");
        phone.tap("下一步");
        assertTrue(phone.screenText().contains("请先刷卡"));
        phone.tap("确定");
        swipe("balance_index_btn_swipe_card", "6222 0212 3456 7890 123");
        phone.type("balance_index_et_pwd", "123456");
        phone.tap("下一步");
        assertTrue(phone.screenText().contains("余额：5000.00元"));
        phone.tap("确定");

        // With bbpos.fail set, the first reader fails to start and the read finishes on the
        // NLApSwiperController, as the check below confirms.
        System.setProperty("bbpos.fail", "true");
        swipe("balance_index_btn_swipe_card", "6222 0212 3456 7890 123");
        assertTrue(ClientEngine.getInstance().cardReader.swiper instanceof NLApSwiperController);
        phone.type("balance_index_et_pwd", "654321");
        phone.tap("下一步");
        assertTrue(phone.screenText().contains("密码错误"));
    }

    /** A decode error shows and the reader restarts to wait for a swipe; cancel brings nothing back. */
    @Test
    public void readerErrorsRestartAndCancelReturnsNothing() {
        // The value is the card number followed by "=" and a second part. The screen shows the
        // number in groups of four digits, which is the text the swipe helper waits for.
        System.setProperty("reader.card", LISI + "=3012");
        phone.tap("余额查询");
        swipe("balance_index_btn_swipe_card", "6227 0012 3456 7890");
        SwiperViewController reader = ClientEngine.getInstance().cardReader;
        // The message shows only until the restart, so each text it takes is kept.
        List<String> messages = new ArrayList<String>();
        ((TextView) reader.swiperView.findViewById(R.id.custom_anim_dialog_tv_message)).addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        messages.add(s.toString());
                    }
                    public void afterTextChanged(Editable s) {}
                });

        // "none" makes the next read fail, so the error message shows and the reader goes back to
        // its waiting-for-swipe drawable.
        System.setProperty("reader.card", "none");
        phone.tap("balance_index_btn_swipe_card");
        waitFor(() -> messages.contains("刷卡失败，请重新刷卡") && reader.currentDrawable == reader.waitSwipeDrawable);
        // The reader then waits for the next swipe, long enough for a user to cancel.
        long later = System.currentTimeMillis() + 3000;
        // Pumping for three more seconds gives the reader time to repeat itself. The frequency
        // check then shows the failure message was set exactly once in that time.
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(1, Collections.frequency(messages, "刷卡失败，请重新刷卡"));
        // Cancelling closes the dialog and leaves the card number read earlier on the screen, so a
        // cancelled read brings back no card.
        phone.tap("custom_anim_dialog_btn_cancel");
        waitFor(() -> phone.dialog() == null);
        assertTrue(phone.screenText().contains("6227 0012 3456 7890"));

        // With no reader plugged in, the dialog shows the waiting-for-device drawable instead of
        // the swipe one. The property is set back to true before waiting for the dialog to close.
        System.setProperty("reader.plugged", "false");
        phone.tap("balance_index_btn_swipe_card");
        waitFor(() -> reader.currentDrawable == reader.waitDeviceDrawable);
        phone.tap("custom_anim_dialog_btn_cancel");
        System.setProperty("reader.plugged", "true");
        waitFor(() -> phone.dialog() == null);
        assertTrue(phone.screenText().contains("6227 0012 3456 7890"));
    }

    @Test
    public void getKsnAnswersTheScriptWithTheReadersKsn() {
        final String[] ksn = new String[1];
        JsEngineHolder.getInstance().webView.evaluateJavascript("Platform.getKSN(function (k) { Global.ksn = k; })", null);
        // evaluateJavascript answers through a callback, so each pass asks for Global.ksn again
        // and tests the answer from an earlier pass. String.valueOf turns the null before the
        // first answer into "null", which keeps the check from throwing.
        waitFor(() -> {
            JsEngineHolder.getInstance().webView.evaluateJavascript("Global.ksn", value -> ksn[0] = value);
            return String.valueOf(ksn[0]).contains("FFFF9876543210E00001");
        });
    }

    @Test
    public void creditRepaymentBySwipePay() throws Exception {
        phone.tap("信用卡还款");
        phone.type("credit_index_et_cardNo", CREDIT);
        phone.type("credit_index_et_account", "100");
        // A text that the script sets lands in its own field only.
        setTextByScript("tf_account", "100");
        phone.tap("下一步");
        assertTrue(phone.screenText().contains("还款金额：100.00元"));
        swipePay("123456");
        // Repaying 100.00 moves 10000 hundredths, from 500000 to 490000 on DEBIT and onto CREDIT,
        // which ends at 10000.
        assertEquals(490000, balance(DEBIT));
        assertEquals(10000, balance(CREDIT));
        phone.tap("返回首页");
        assertTrue(phone.current() instanceof HomeController);
    }

    @Test
    public void mobileTopUpWithTheScriptsAmounts() throws Exception {
        phone.tap("手机充值");
        phone.type("mobile_index_et_mobile", "13900000000");
        // The amount is picked from the spinner's entries, which the screen's script supplies.
        phone.select("mobile_index_spn_account", "100元");
        phone.tap("确定");
        assertTrue(phone.screenText().contains("充值金额：100.00元"));
        swipePay("123456");
        assertEquals(490000, balance(DEBIT));
    }

    @Test
    public void transferCreditsTheReceivingCard() throws Exception {
        phone.tap("转账汇款");
        phone.type("transfer_index_et_cardNo", LISI);
        phone.type("transfer_index_et_nameTo", "李四");
        phone.type("transfer_index_et_account", "100");
        phone.tap("下一步");
        // The sender's card is read on the button whose id carries the credit prefix.
        swipe("credit_index_btn_swipe_card", DEBIT);
        phone.type("transfer_index_et_nameFrom", "张三");
        setTextByScript("tf_nameFrom", "张三");
        phone.type("transfer_index_et_phoneFrom", "13800000001");
        phone.type("transfer_index_et_idTypeFrom", "110101199001011234");
        phone.tap("下一步");
        String confirm = phone.screenText();
        assertTrue(confirm.contains("建设银行") && confirm.contains("工商银行"));
        phone.tap("确认转账");
        assertTrue(phone.screenText().contains("手续费：2.00元"));
        swipePay("123456");
        assertEquals(110000, balance(LISI));
        // DEBIT pays the 100.00 transfer plus the 2.00 fee: 500000 - 10000 - 200 = 489800. LISI
        // ends at 110000.
        assertEquals(489800, balance(DEBIT));
    }

    @Test
    public void quickPayWithTheBoundCardSmsCodeAndPayPassword() throws Exception {
        logInFromHome("13800000001", "abc123");
        phone.tap("信用卡还款");
        phone.type("credit_index_et_cardNo", CREDIT);
        phone.type("credit_index_et_account", "50");
        phone.tap("下一步");
        phone.tap("确认支付");
        // The bound card is chosen by its last four digits, which are the end of DEBIT's number.
        phone.tap("尾号0123");
        assertTrue(phone.screenText().contains("13800000001"));
        phone.tap("获取验证码");
        phone.type("quick_pay_et_pwd", "135790");
        enterWrongThenRightCode("quickpay", "13800000001", "确定");
        assertTrue(phone.current() instanceof PayResultController);
        // The 50.00 payment takes DEBIT from 500000 to 495000.
        assertEquals(495000, balance(DEBIT));
    }

    private void setTextByScript(String name, String text) {
        // name and text are pasted inside single quotes in the script, so neither may contain a
        // quote.
        runScript("Platform.setProperty('', [{name: '" + name + "', key: 'text', value: '" + text + "'}])");
    }

    /** Taps the swipe button and waits until the stand-in reader's card shows. */
    private void swipe(String button, String shown) {
        phone.tap(button);
        // The dialog closing is not enough on its own. The loop also waits until the card's text
        // appears on the screen.
        waitFor(() -> phone.dialog() == null && phone.screenText().contains(shown));
    }

    /** Order → PayMethod → swipe → PIN → PayResult. */
    private void swipePay(String pin) {
        phone.tap("确认支付");
        phone.tap("刷卡支付");
        // The PIN screen opens only after the swipe finishes, so it is waited for before typing.
        waitFor(() -> phone.current() instanceof PinController);
        phone.type("pin_et_pwd", pin);
        phone.tap("确定");
        assertTrue(phone.screenText().contains("支付成功"));
    }

    private void waitFor(BooleanSupplier condition) {
        // The condition is tested before every pump, so a condition that is already true costs no
        // pump. A timeout fails with the current screen text in the message.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); phone.pump()) {
            assertTrue("timed out on:\n" + phone.screenText(), System.currentTimeMillis() < end);
        }
    }

    private long balance(String card) throws Exception {
        // Follows data, then cards, then the card number, then balance in the server state. A card
        // missing from the seed makes getJSONObject throw.
        return ((JSONObject) serverState("data")).getJSONObject("cards").getJSONObject(card).getLong("balance");
    }
}
