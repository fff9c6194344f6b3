/*
 * Holds the notice TextView of the transaction list's load-more row.
 */
package com.evvinia.EvviniaClient.adapter;

import android.widget.TextView;

final class LoadMoreHolder {
    public TextView noticeText;
}
