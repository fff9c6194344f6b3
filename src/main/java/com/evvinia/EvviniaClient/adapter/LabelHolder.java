/*
 * Holds the label TextView of a payment-method label row.
 */
package com.evvinia.EvviniaClient.adapter;

import android.widget.TextView;

final class LabelHolder {
    public TextView labelText;
}
