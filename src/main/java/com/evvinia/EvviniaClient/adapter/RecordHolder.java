/*
 * Holds the date, amount, currency, name and status views of a record row.
 */
package com.evvinia.EvviniaClient.adapter;

import android.widget.TextView;

final class RecordHolder {
    public TextView subTimeText;
    public TextView amountText;
    public TextView currencyText;
    public TextView productNameText;
    public TextView statusText;
}
