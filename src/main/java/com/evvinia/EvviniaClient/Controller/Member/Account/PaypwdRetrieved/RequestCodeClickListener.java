/*
 * Click handler for the request-code button. On each click it reads the controller's mobileEdit
 * text at that moment and sends it under the key mobile as PaypwdRetrievedVerify.reqCode, through
 * the controller's sendAction.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回支付密码--手机短信请求监听器
 */
final class RequestCodeClickListener implements View.OnClickListener {

    final PaypwdRetrievedVerifyController controller;

    RequestCodeClickListener(PaypwdRetrievedVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        String mobile = this.controller.mobileEdit.getText().toString();

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mobile", mobile);
        } catch (JSONException e) {
            // A JSONException is only printed, and the action is still sent.
            e.printStackTrace();
        }
        controller.sendAction("PaypwdRetrievedVerify.reqCode", jsObj);
    }
}
