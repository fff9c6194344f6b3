/*
 * Flattens a list of payment-method JSON objects into display rows. setMethods walks the methods
 * once and records, for each row, the method's index, a card index within that method and the
 * row's view type. getView later resolves each row back to its JSON object to fill the label, card
 * or notice layout. Before setMethods runs there are no rows, and only spay and qpay rows can be
 * tapped.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.EvviniaClient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayMethodAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * JSON objects, one per payment method, each read for method, label and, for qpay, a list of
     * cards.
     */
    private List methods;
    /**
     * One Map per row with the keys pMethodIndex, payWayIndex and viewType. It is rebuilt on each
     * setMethods call.
     */
    private List rows;

    private final int viewTypeSpay = 0;
    private final int viewTypeQpay = 1;
    private final int viewTypeNotice = 2;
    private final int viewTypeLabel = 3;
    /**
     * Must equal the number of row types, because ListView expects every view type to lie between
     * 0 and getViewTypeCount() - 1.
     */
    private final int viewTypeMax = 4; // 总类型数

    public PayMethodAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Boxes the three indices into a row map. payWayIndex is 0 for rows that do not refer to a
     * card.
     */
    private void addRow(int methodIndex, int payWayIndex, int viewType) {
        Map row = new HashMap();
        row.put("pMethodIndex", methodIndex);
        row.put("payWayIndex", payWayIndex);
        row.put("viewType", viewType);
        rows.add(row);
    }

    /**
     * A null or empty list leaves zero rows, and the method does not call notifyDataSetChanged.
     * Example: spay, qpay with two cards, and an unknown method give label, spay, label, qpay 0,
     * qpay 1, label, notice: seven rows.
     */
    public void setMethods(List methods) {
        this.methods = methods;
        rows = new ArrayList();
        if (null == this.methods || this.methods.size() <= 0) {
            return;
        }

        for (int p = 0; p < this.methods.size(); p++) {
            addRow(p, 0, viewTypeLabel);
            JSONObject o = (JSONObject) this.methods.get(p);

            String method = o.optString("method");
            if ("spay".equals(method)) {
                addRow(p, 0, viewTypeSpay);

            } else if ("qpay".equals(method)) {
                JSONArray payWays = o.optJSONArray("list");
                // A qpay method with no cards shows a notice row instead of card rows.
                if (null == payWays || payWays.length() == 0) {
                    addRow(p, 0, viewTypeNotice);

                } else {
                    for (int b = 0; b < payWays.length(); b++) {
                        addRow(p, b, viewTypeQpay);
                    }
                }

            } else {
                // Any method other than spay or qpay gets its label followed by a notice row.
                addRow(p, 0, viewTypeNotice);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeMax;
    }

    @Override
    public int getCount() {
        // Zero until setMethods has run.
        return (null == rows) ? 0 : rows.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        int viewType = getItemViewType(position);
        return viewType == viewTypeQpay || viewType == viewTypeSpay;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row map, so callers can read its pMethodIndex and payWayIndex.
        return rows.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxes the type stored by addRow; every row has one.
        return (Integer)((Map)rows.get(position)).get("viewType");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Every row is first resolved to its method object, because each row type reads from it.
        int p = (Integer)((Map)rows.get(position)).get("pMethodIndex");
        JSONObject o = (JSONObject) methods.get(p);
        String method = o.optString("method");
        final int b = (Integer)((Map)rows.get(position)).get("payWayIndex");

        switch (getItemViewType(position)) {
            case viewTypeLabel:
                LabelHolder labelHolder;
                if (null == view) {
                    view = inflater.inflate(R.layout.pay_method_type_label, parent, false);
                    labelHolder = new LabelHolder();
                    labelHolder.labelText = (TextView) view.findViewById(R.id.pay_method_label_tv_label);
                    view.setTag(labelHolder);
                } else {
                    labelHolder = (LabelHolder) view.getTag();
                }

                String label = o.optString("label");
                labelHolder.labelText.setText(label);
                break;
            case viewTypeSpay:
                // The spay layout has no changing content, so a recycled view is returned
                // unchanged.
                if (null == view) {
                    view = inflater.inflate(R.layout.pay_method_type_spay, parent, false);
                }
                break;
            case viewTypeQpay:
                QpayHolder qpayHolder;
                if (null == view) {
                    view = inflater.inflate(R.layout.pay_method_type_qpay, parent, false);
                    qpayHolder = new QpayHolder();
                    qpayHolder.bankNameText = (TextView) view.findViewById(R.id.pay_method_qpay_tv_bankname);
                    qpayHolder.cardNoText = (TextView) view.findViewById(R.id.pay_method_qpay_tv_cardno);
                    view.setTag(qpayHolder);
                } else {
                    qpayHolder = (QpayHolder) view.getTag();
                }

                // Card rows exist only when this list was non-empty in setMethods, and b indexes
                // into it.
                JSONArray payWays = o.optJSONArray("list");
                JSONObject bank = payWays.optJSONObject(b);
                qpayHolder.bankNameText.setText(bank.optString("bankName"));
                qpayHolder.cardNoText.setText(bank.optString("cardNo"));
                break;
            case viewTypeNotice:
                NoticeHolder noticeHolder;
                if (null == view) {
                    view = inflater.inflate(R.layout.pay_method_type_notice, parent, false);
                    noticeHolder = new NoticeHolder();
                    noticeHolder.noticeText = (TextView) view.findViewById(R.id.pay_method_notice_tv_notice);
                    view.setTag(noticeHolder);
                } else {
                    noticeHolder = (NoticeHolder) view.getTag();
                }

                if ("spay".equals(method) || "qpay".equals(method)) {
                    noticeHolder.noticeText.setText("");
                } else {
                    noticeHolder.noticeText.setText("");
                }
                break;
            default:
                break;
        }

        return view;
    }
}
