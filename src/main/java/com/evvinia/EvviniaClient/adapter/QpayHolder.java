/*
 * Holds the bank name and card number views of a card row.
 */
package com.evvinia.EvviniaClient.adapter;

import android.widget.TextView;

final class QpayHolder {
    public TextView bankNameText;
    public TextView cardNoText;
}
