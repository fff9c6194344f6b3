/*
 * Sends whatever the user typed in the bind screen's mobile field to "BindIndex.reqCode" to
 * request a verification code. On the bind screen that field stays editable.
 */
package com.evvinia.EvviniaClient.Controller.Member;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class BindClickListener implements View.OnClickListener {


    final BindController controller;

    BindClickListener(BindController controller) {

        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        String moduleName = "BindIndex";
        String serviceName = "reqCode";
        // The field is read at click time, so an empty field sends an empty string.
        final String mobile = controller.mobileEditText.getText().toString();
        final JSONObject info = new JSONObject();
        try {
            info.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BindController.sendAction(moduleName + "." + serviceName, info);
    }

}
