package com.evvinia.EvviniaClient.Controller.Member;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the request-code button. It sends the mobile field's text to "ActivateIndex.reqCode".
 * That field is locked, so the value is the user name taken from formData.
 */
final class ActivateClickListener implements View.OnClickListener {


    final ActivateController controller;

    ActivateClickListener(ActivateController controller) {

        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        String moduleName = "ActivateIndex";
        String serviceName = "reqCode";
        final String mobile = controller.mobileEditText.getText().toString();
        final JSONObject info = new JSONObject();
        try {
            info.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivateController.sendAction(moduleName + "." + serviceName, info);
    }

}
