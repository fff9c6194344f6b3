/*
 * Displays the registration agreement text stored at data.agreement in formData, and finishes the
 * screen when there is no formData.
 */
package com.evvinia.EvviniaClient.Controller.Member.Register;

import android.os.Bundle;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;

public class RegisterAgreementController extends BaseController {

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.activity_register_agreement_controller);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_RegisterAgreement);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (formData == null) {
			finish();
		} else {
			TextView tv = (TextView) findViewById(R.id.register_agreement_tv_content);
			// optString gives an empty string when "agreement" is absent, so the TextView is left
			// blank in that case.
			tv.setText(formData.optJSONObject("data").optString("agreement"));
		}

	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_RegisterAgreement);
	}

	@Override
	protected final String getControllerJsName() {
		// Unlike getControllerName, this method returns no JS name.
		return null;
	}
}
