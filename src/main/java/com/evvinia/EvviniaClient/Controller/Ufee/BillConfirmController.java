/*
 * Shows bill details from data.billInfo in a disabled list. When data.transAmount is "true", it
 * also shows an editable amount field in a footer, prefilled from data.amount, and adds a label
 * row. gotoNext formats the amount, writes it back to the field and sends it as transAmount to the
 * function named in nextFunc. When the field is hidden, the params are empty. The visibility that
 * onCreate sets is what gotoNext later uses to decide whether to send an amount.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.SimpleTextAdapter;
import com.evvinia.EvviniaClient.util.AmountFormatter;
import com.evvinia.EvviniaClient.util.JsonListParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillConfirmController extends BaseController {
    private SimpleTextAdapter adapter;
    private EditText amountEdit;
    private String nextFunc;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_bill_confirm_controller);
    }

    @Override
    protected final String getTitleText() {
        return null;
    }

    @Override
    protected final String getControllerName() {
        return null;
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }

    public void gotoNext(View view) {
        JSONObject params = new JSONObject();
        // Visibility stands in for the transAmount flag read in onCreate, so an amount is sent
        // only when the field was shown.
        if (this.amountEdit.getVisibility() == View.VISIBLE) {
            String output = AmountFormatter.formatAmount(this.amountEdit.getText().toString());
            // Writing the formatted text back shows the user the exact value being sent.
            this.amountEdit.setText(output);
            try {
                params.put("transAmount", output);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.sendAction(this.nextFunc, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.formData == null) {
            this.finish();
        } else {
            this.titleView.setText(this.formData.optString("title"));
            ListView listView = (ListView) this.findViewById(R.id.bill_confirm_lv_info);
            listView.setEnabled(false);

            JSONObject data = this.formData.optJSONObject("data");
            // A label may be appended to billInfo below, so the parsed list must accept add.
            List billInfo = JsonListParser.parseList(data.optJSONArray("billInfo"));
            this.nextFunc = data.optString("nextFunc");

            View view = LayoutInflater.from(this).inflate(R.layout.bill_confirm_others, null);
            this.amountEdit = (EditText) view.findViewById(R.id.bill_confirm_et_transAmount);
            AmountFormatter.applyInputFilters(amountEdit);

            // optString turns a JSON boolean true into "true" as well, so either a boolean or the
            // string enables the field; any other value or a missing key hides it.
            if ("true".equals(data.optString("transAmount"))) {
                this.amountEdit.setText(data.optString("amount"));
                billInfo.add(this.getString(R.string.bill_confirm_tv_transAmount));
            } else {
                this.amountEdit.setVisibility(View.GONE);
            }
            // The footer goes in before setAdapter, the order that older ListView versions
            // require. It is added even when the amount field is hidden.
            listView.addFooterView(view);

            this.adapter = new SimpleTextAdapter(this, billInfo);
            listView.setAdapter(this.adapter);
        }
    }
}
