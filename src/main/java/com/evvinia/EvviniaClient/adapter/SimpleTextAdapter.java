/*
 * Shows a list of strings, one TextView row for each item, and reuses row views through a
 * TextHolder stored as the tag.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.EvviniaClient.R;

import java.util.List;

public final class SimpleTextAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public SimpleTextAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        TextHolder tHolder;

        // A new row is inflated once and its TextView cached in the tag; recycled rows reuse that
        // cached view.
        if (null == v) {
            v = inflater.inflate(R.layout.listview_item_text, parent, false);
            tHolder = new TextHolder();
            tHolder.textView = (TextView) v.findViewById(R.id.listview_item_text_textview);
            v.setTag(tHolder);
        } else {
            tHolder = (TextHolder) v.getTag();
        }

        // Each item must be a CharSequence, such as a String.
        tHolder.textView.setText((CharSequence) items.get(position));
        return v;
    }

}
