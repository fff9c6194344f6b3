/*
 * Handles the request-code button on the quick pay screen by sending the controller's order string
 * to Pay.onReqVerifyCode. It reads order at click time, so it sees the value onCreate set.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class QuickPayClickListener implements View.OnClickListener {
    final QuickPayController controller;

    QuickPayClickListener(QuickPayController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        JSONObject data = new JSONObject();
        try {
            data.put("order", this.controller.order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QuickPayController.sendAction("Pay.onReqVerifyCode", data);
    }
}
