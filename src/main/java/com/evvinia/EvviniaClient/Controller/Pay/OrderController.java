/*
 * Shows a read-only list of order details built from the payInfo array of formData's data object,
 * with a footer view added from order_btn_confirm. gotoNext sends the stored order string to the
 * script function named by nextFunc. onCreate must have found formData, because it fills the
 * nextFunc and order fields that gotoNext later reads; without formData the screen finishes at
 * once.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.SimpleTextAdapter;
import com.evvinia.EvviniaClient.util.JsonListParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderController extends BaseController {
    private String nextFunc;
    private String order;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_order_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Order);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Order);
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }

    /**
     * View click handler whose params hold only the order key. If order was missing from the data,
     * optString left it as an empty string, and that empty string is what gets sent.
     */
    public void gotoNext(View view) {
        JSONObject params = new JSONObject();
        try {
            params.put("order", this.order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.sendAction(this.nextFunc, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.formData == null) {
            this.finish();
        } else {
            ListView listView = (ListView) this.findViewById(R.id.order_lv_info);
            // Disabling the list keeps its rows from reacting to taps, since it only displays
            // details.
            listView.setEnabled(false);
            View footView = LayoutInflater.from(this).inflate(R.layout.order_btn_confirm, null);
            // The footer is added before setAdapter, the order that older ListView versions
            // require.
            listView.addFooterView(footView);

            JSONObject data = this.formData.optJSONObject("data");
            List payInfo = JsonListParser.parseList(data.optJSONArray("payInfo"));
            listView.setAdapter(new SimpleTextAdapter(this, payInfo));
            this.nextFunc = data.optString("nextFunc");
            this.order = data.optString("order");
        }
    }
}
