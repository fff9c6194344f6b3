/*
 * Checks the transaction-record screens. Every test first logs in as a seeded user and opens the
 * records list in openRecords. dates pulls each row's date out of screenText, checks it against a
 * prefix and returns the dates, so the tests can count the rows of the recent list, of a chosen
 * month, and after "load more". The tall screen qualifier keeps a whole page of rows on screen, so
 * the counts match what was loaded. The detail-scrolling test overrides it with a short screen.
 */
package com.evvinia.EvviniaClient.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.OrderDetailController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.TransactionRecordController;
import com.evvinia.EvviniaClient.host.AppTest;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Transaction records from the start, on a screen tall enough for every row of the seeded pages. */
@Config(qualifiers = "w320dp-h1600dp")
public class RecordJobsTest extends AppTest {
    @Before
    public void openRecords() {
        logInFromHome("13800000001", "abc123");
        phone.tap("交易记录");
    }

    /** The dates of the rows shown, in order, after checking that each lies in the month prefix. */
    private String dates(String prefix) {
        StringBuilder dates = new StringBuilder();
        // screenText writes each view as its text, two spaces, then "#" and the view id. The group
        // therefore captures the date token of each row's time field.
        Matcher row = Pattern.compile("(\\S+)  #recordcell_tv_mSubTime").matcher(phone.screenText());
        while (row.find()) {
            assertTrue(row.group(1), row.group(1).startsWith(prefix));
            dates.append(row.group(1)).append(' ');
        }
        // The result ends with a space. split(" ") drops the trailing empty string, so the count
        // equals the number of rows: "a b " splits into 2.
        return dates.toString();
    }

    @Test
    public void lastThirtyDaysLoadMore() {
        // Uses the default time zone, while oneMonth uses GMT+8. The newest row must be
        // yesterday's 50.00 mobile top-up, with its date in ISO form.
        String yesterday = LocalDate.now().minusDays(1).toString();
        String text = phone.screenText();
        assertTrue(text, text.contains("手机充值  #recordcell_tv_productName\n  50.00  #recordcell_tv_transAmount\n"
                + "  元  #recordcell_tv_currency\n  " + yesterday));
        // The prefix "20" only checks that each date starts like a year. The first page holds 6
        // rows.
        assertEquals(6, dates("20").split(" ").length);
        phone.tap("点击加载更多");
        // the seed's ten orders of this user in the last 30 days, another user's left out
        assertEquals(10, dates("20").split(" ").length);
        assertFalse(phone.screenText().contains("点击加载更多"));
    }

    @Test
    public void oneMonth() {
        // The month two months back, taken in GMT+8. The label tapped is the year, 年, the month
        // number with no leading zero, then 月.
        LocalDate month = LocalDate.now(ZoneId.of("GMT+8")).minusMonths(2);
        phone.tap("历史记录");
        phone.tap(month.getYear() + "年" + month.getMonthValue() + "月");
        // The first 8 characters of the ISO date "yyyy-MM-dd" are "yyyy-MM-", so every row must
        // fall in that month.
        String prefix = month.toString().substring(0, 8);
        assertEquals(6, dates(prefix).split(" ").length);
        phone.tap("点击加载更多");
        // After loading more there are more than 6 rows, and the button is gone once nothing is
        // left to load.
        assertTrue(dates(prefix).split(" ").length > 6);
        assertFalse(phone.screenText().contains("点击加载更多"));
    }

    @Test
    public void detailForPaidOrWaitingOnly() {
        // A closed order stays on the list when tapped, while an order waiting for payment opens
        // its detail with its credit card number.
        phone.tap("交易关闭");
        assertTrue(phone.current() instanceof TransactionRecordController);
        phone.tap("等待付款");
        assertTrue(phone.current() instanceof OrderDetailController);
        String text = phone.screenText();
        assertTrue(text, text.contains("交易状态：等待付款") && text.contains("信用卡卡号：6225880000000001"));
    }

    /** On a phone's height the order detail scrolls to the rows below the fold. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void orderDetailScrollsToItsLastRows() {
        // Builds a script array of 30 quoted rows, from '第1行' to '第30行', which is more than fits
        // at 470dp of height.
        StringBuilder rows = new StringBuilder("'第1行'");
        for (int i = 2; i <= 30; i++) {
            rows.append(",'第").append(i).append("行'");
        }
        runScript("Platform.showScene('OrderDetail', {data: {payInfo: [" + rows + "]}})");
        assertTrue(phone.current() instanceof OrderDetailController);
        assertTrue(phone.screenText().contains("第1行 "));
        // Swiping up scrolls the list, so the first row leaves the screen.
        phone.swipe("order_detail_lv_detail", "up");
        assertFalse(phone.screenText().contains("第1行 "));
    }
}
