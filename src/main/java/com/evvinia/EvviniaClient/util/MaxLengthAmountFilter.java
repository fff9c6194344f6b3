package com.evvinia.EvviniaClient.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit when the two-decimal form of the text it leaves is longer than 13 characters.
 * "1234567890" becomes "1234567890.00" (13) and passes; "12345678901" becomes 14 characters and is
 * blocked.
 */
final class MaxLengthAmountFilter implements InputFilter {
    private final int maxLength = 13;

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder editedText = new StringBuilder(dest.toString()).replace(dstart, dend,
                source.subSequence(start, end).toString());
        try {
            String formattedValue = AmountFormatter.formatAmount(editedText.toString());
            if (formattedValue.length() > this.maxLength) {
                return "";
            }
            // Returning null keeps the typed input as it is; returning "" drops it.
            return null;
        } catch (Exception e) {
            // Input that is not a valid number is rejected
            return "";
        }
    }
}
