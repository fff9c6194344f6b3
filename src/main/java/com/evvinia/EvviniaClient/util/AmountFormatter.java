/*
 * Rounds amount strings to two decimal places and attaches the filters that limit an amount
 * field's length.
 */
package com.evvinia.EvviniaClient.util;

import android.text.InputFilter;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class AmountFormatter {
    public static String formatAmount(String amount) {
        BigDecimal decimal;
        if (amount == null || amount.length() == 0) {
            return amount;
        }
        // Non-numeric text makes BigDecimal throw NumberFormatException; "7" gives "7.00" and
        // "1.005" gives "1.01".
        decimal = new BigDecimal(amount);
        return decimal.setScale(2, RoundingMode.HALF_UP).toString();
    }

    public static void applyInputFilters(EditText editText) {
        // LengthFilter caps the raw text at 13 characters, and MaxLengthAmountFilter also caps its
        // two-decimal form.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new MaxLengthAmountFilter()});
    }
}
