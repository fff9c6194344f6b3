/*
 * This is the first registration step: the user enters a mobile number and a verification code in
 * a MobileVerifyView. Its request-code button sends the number through RegisterReqCodeListener,
 * and showNext sends the number and the code as "RegisterPhone.showNext". onCreate does not check
 * formData, so the screen opens the same way with or without it.
 */
package com.evvinia.EvviniaClient.Controller.Member.Register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneController extends BaseController {

	private MobileVerifyView mobileVerifyView;
	/**
	 * This field is package-private so that RegisterReqCodeListener can read the typed number when
	 * its button is clicked.
	 */
	EditText mobileEdit;
	private EditText codeEdit;

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.activity_register_phone_controller);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_RegisterPhone);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化Mobile和Code输入框
		this.mobileVerifyView = (MobileVerifyView) findViewById(R.id.register_phone_MobileVerifyView);
		this.mobileEdit = mobileVerifyView.getEt_mobile();
		this.codeEdit = mobileVerifyView.getEt_code();
		mobileEdit.setHint(getString(R.string.register_phone_java_et_mobile_hint));

		// 绑定请求校验码事件listener
		mobileVerifyView.getBtn_reqCode().setOnClickListener(new RegisterReqCodeListener(this));

	}

	public void showNext(View view) {
		String mobile = mobileEdit.getText().toString();
		String code = codeEdit.getText().toString();

		JSONObject params = new JSONObject();
		try {
			params.put("mobile", mobile);
			params.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Either value may be an empty string; nothing is checked before sending.
		sendAction("RegisterPhone.showNext", params);
	}

	@Override
	public final View findViewByKey(String id) {
		// A null key short-circuits to null, and "mobileVerifyView" returns the composite widget.
		// Every other key falls through to the superclass.
		if (id == null)
			return null;
		if ("mobileVerifyView".equals(id))
			return this.mobileVerifyView;
		return super.findViewByKey(id);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_RegisterPhone);
	}

	@Override
	protected final String getControllerJsName() {
		return getString(R.string.controllerJSName_RegisterPhone);
	}
}
