/*
 * Builds a spinner ArrayAdapter over a list, with one layout for the closed spinner and another
 * for the dropdown rows.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evvinia.EvviniaClient.R;

import java.util.List;

public final class SpinnerFactory {
    public static ArrayAdapter createSpinnerAdapter(Context c, List items) {
        // The adapter is built on the list passed in, so changes to that list show after
        // notifyDataSetChanged.
        ArrayAdapter adapter = new ArrayAdapter<>(c, R.layout.spinner_init_style, items);
        adapter.setDropDownViewResource(R.layout.spinner_checked_textview);
        return adapter;
    }
}
