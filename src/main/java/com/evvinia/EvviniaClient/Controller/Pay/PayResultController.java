/*
 * Shows the payment outcome: data.result becomes the title, the payInfo entries fill a disabled
 * list, and the hint view is hidden. The back key is swallowed, which leaves the goHome click
 * handler as the exit this class provides; it navigates to HomeController with no data.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.adapter.SimpleTextAdapter;
import com.evvinia.EvviniaClient.util.JsonListParser;

import java.util.List;

import org.json.JSONObject;

public class PayResultController extends BaseController {
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_pay_result_controller);
    }

    @Override
    protected final String getTitleText() {
        return null;
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_PayResult);
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }

    public void goHome(View view) {
        ClientEngine.getInstance().navigate(HomeController.class, null);
    }

    @Override
    public void onBackPressed() {
        //禁止
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.formData == null) {
            this.finish();
        } else {
            final ListView listView = (ListView) this.findViewById(R.id.pay_result_lv_info);
            listView.setEnabled(false);
            JSONObject data = this.formData.optJSONObject("data");
            final List payInfo = JsonListParser.parseList(data.optJSONArray("payInfo"));
            listView.setAdapter(new SimpleTextAdapter(this, payInfo));
            // getTitleText returns null for this screen, so the title text is set here from
            // data.result instead.
            this.titleView.setText(data.optString("result"));
            this.hintView.setVisibility(View.GONE);
        }
    }
}
