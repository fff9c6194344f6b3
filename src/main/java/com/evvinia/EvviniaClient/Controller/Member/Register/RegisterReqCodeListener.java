/*
 * Handles request-code clicks on the registration phone screen: each click sends the controller's
 * current mobile text as "RegisterPhone.reqCode".
 */
package com.evvinia.EvviniaClient.Controller.Member.Register;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterReqCodeListener implements View.OnClickListener {

	final RegisterPhoneController controller;

	RegisterReqCodeListener(RegisterPhoneController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// The text is read at click time, so the number reflects any edits made after the listener
		// was attached.
		String mobile = controller.mobileEdit.getText().toString();

		JSONObject params = new JSONObject();
		try {
			params.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RegisterPhoneController.sendAction("RegisterPhone.reqCode", params);
	}
}
