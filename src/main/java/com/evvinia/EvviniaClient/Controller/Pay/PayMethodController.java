/*
 * Lists the payment methods from formData's data.payList and passes row taps to
 * PayMethodItemListener. That listener reads the package-visible payListView, order and payMethods
 * fields to build the Pay.onPay request. The adapter and the payMethods list are built once in
 * onCreate. If formData is missing the screen finishes, and if data is missing nothing is bound to
 * the list.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.widget.ListView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.PayMethodAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMethodController extends BaseController {
    private PayMethodAdapter adapter;
    ListView payListView;
    String order;
    /**
     * Holds one entry per payList element, in array order, so the listener can look up a method by
     * the pMethodIndex of a row; it is null when payList is absent.
     */
    List payMethods;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_pay_method_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_PayMethod);
    }

    @Override
    protected final String getControllerName() {
        return null;
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.formData == null) {
            this.finish();
        } else {
            this.payListView = (ListView) this.findViewById(R.id.pay_method_lv_payList);
            JSONObject data = this.formData.optJSONObject("data");
            if (data != null) {
                this.order = data.optString("order");
                JSONArray payList = data.optJSONArray("payList");
                if (payList != null) {
                    this.payMethods = new ArrayList();
                    for (int i = 0; i < payList.length(); ++i) {
                        // optJSONObject gives null for a non-object element, and that null is
                        // still added so that later positions keep their indexes.
                        this.payMethods.add(payList.optJSONObject(i));
                    }
                } else {
                    this.payMethods = null;
                }
                this.adapter = new PayMethodAdapter(this);
                this.adapter.setMethods(this.payMethods);
                this.payListView.setAdapter(this.adapter);
                this.payListView.setOnItemClickListener(new PayMethodItemListener(this));
            }
        }
    }
}
