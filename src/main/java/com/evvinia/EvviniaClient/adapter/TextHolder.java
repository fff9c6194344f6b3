/*
 * Holds the single TextView of a plain text list row.
 */
package com.evvinia.EvviniaClient.adapter;

import android.widget.TextView;

final class TextHolder {
    public TextView textView;
}
