/*
 * Holds the notice TextView of a payment-method notice row.
 */
package com.evvinia.EvviniaClient.adapter;

import android.widget.TextView;

final class NoticeHolder {
    public TextView noticeText;
}
