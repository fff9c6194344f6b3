/*
 * Handles clicks on the request-code button: each click reads the controller's current mobile text
 * and sends it alone as the "LoginpwdRetrievedIndex.reqCode" action.
 */
package com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginpwdRetrievedReqCodeListener implements View.OnClickListener {

    final LoginpwdRetrievedIndexController controller;

    LoginpwdRetrievedReqCodeListener(LoginpwdRetrievedIndexController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        String mobile = controller.mobileEdit.getText().toString();

        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // sendAction is called through the class name and is not declared in that class, so it is
        // a static member inherited from BaseController's chain.
        LoginpwdRetrievedIndexController.sendAction("LoginpwdRetrievedIndex.reqCode", params);
    }
}
