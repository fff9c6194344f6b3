package com.evvinia.EvviniaClient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;

public class AmountFormatterTest {

    @Test
    public void formatAmountKeepsEmptyInputAndRoundsHalfUpToTwoPlaces() {
        assertNull(AmountFormatter.formatAmount(null));
        assertEquals("", AmountFormatter.formatAmount(""));
        assertEquals("1.01", AmountFormatter.formatAmount("1.005"));
    }

    @Test(expected = NumberFormatException.class)
    public void formatAmountRejectsText() {
        AmountFormatter.formatAmount("12a");
    }

    @Test
    public void filterCapsTheFormattedAmountAtThirteenCharacters() {
        MaxLengthAmountFilter filter = new MaxLengthAmountFilter();
        // "1234567890" formats to 13 characters and is kept; one more digit gives 14 and is dropped.
        assertNull(filter.filter("0", 0, 1, new SpannedString("123456789"), 9, 9));
        assertEquals("", filter.filter("1", 0, 1, new SpannedString("1234567890"), 10, 10));
        // Text that is no number is dropped.
        assertEquals("", filter.filter("a", 0, 1, new SpannedString("12"), 2, 2));
        // The edit is judged on the text it leaves: a digit put in front, or typed over a selection.
        assertEquals("", filter.filter("1", 0, 1, new SpannedString("1234567890.5"), 0, 0));
        assertNull(filter.filter("5", 0, 1, new SpannedString("1234567890"), 0, 10));
    }
}
