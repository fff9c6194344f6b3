/*
 * Collects registration details: the user gives a nickname and a password twice, and a checkbox
 * enables or disables the confirm button through onclickCheckbox. confirmRegister sends the
 * userName carried in formData, the nickname, the password outputs and a fresh cipher key as
 * "RegisterDetails.confirmRegister". showAgreement loads the agreement text from the app's assets
 * and sends it as "RegisterDetails.showAgreement", under the "agreement" key that
 * RegisterAgreementController reads from its data. The views are bound only when formData is
 * present.
 */
package com.evvinia.EvviniaClient.Controller.Member.Register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.security.CipherKeyManager;
import com.evvinia.EvviniaClient.util.AssetReader;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDetailsController extends BaseController {

	private EditText nickNameEdit;
	private PassGuardEdit pwdEdit;
	private PassGuardEdit confirmPwdEdit;
	private CheckBox agreeCheckBox;
	/**
	 * Within this class, its enabled state changes only in onclickCheckbox.
	 */
	private Button confirmButton;

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.activity_register_details_controller);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_RegisterDetails);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_RegisterDetails);
	}

	public void confirmRegister(View view) {
		// userName comes from data handed to this screen, not from any field on it; an absent
		// value becomes an empty string.
		String userName = formData.optJSONObject("data").optString("userName");
		String nickName = nickNameEdit.getText().toString();

		CipherKeyManager ckm = CipherKeyManager.getInstance();
		ckm.generateKey();
		String cipherKey = ckm.cipherKey;

		// The key is set on pwdEdit before its outputs are read, and the same local string is sent
		// as ciperKey below.
		pwdEdit.setCipherKey(cipherKey);

		String pwd = pwdEdit.getOutput1();
		String pwd_md5_hash = pwdEdit.getOutput2();
		String confirmPwd_md5_hash = confirmPwdEdit.getOutput2();

		JSONObject params = new JSONObject();
		try {
			params.put("userName", userName);
			params.put("nickName", nickName);
			params.put("pwd", pwd);
			params.put("pwd_md5_hash", pwd_md5_hash);
			params.put("confirmPwd_md5_hash", confirmPwd_md5_hash);
			params.put("pwd_len", pwdEdit.getOutput3());
			params.put("ciperKey", cipherKey);
			// The checkMatch result against "(.)\\1+" is sent as the text "true" or "false".
			params.put("check", (pwdEdit.checkMatch() ? "true" : "false"));
		} catch (JSONException e) {
			// A put that throws leaves the rest of the keys out, yet confirmRegister still sends
			// the action.
			e.printStackTrace();
		}

		sendAction("RegisterDetails.confirmRegister", params);
	}

	@Override
	protected final String getControllerJsName() {
		return getString(R.string.controllerJSName_RegisterDetails);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (formData == null) {
			finish();
		} else {
			this.nickNameEdit = (EditText) findViewById(R.id.register_details_et_nickName);

			this.agreeCheckBox = (CheckBox) findViewById(R.id.register_details_cb_agree);
			this.confirmButton = (Button) findViewById(R.id.register_details_btn_confirm);

			this.pwdEdit = (PassGuardEdit) findViewById(R.id.register_details_et_pwd);
			pwdEdit.setMaxLength(20);
			pwdEdit.setMatchRegex("(.)\\1+");
			pwdEdit.setInputRegex("[^'\"~ ]");
			setupPassGuard(this, pwdEdit);

			this.confirmPwdEdit = (PassGuardEdit) findViewById(R.id.register_details_et_confirmPwd);
			confirmPwdEdit.setMaxLength(20);
			setupPassGuard(this, confirmPwdEdit);
		}

	}

	public void onclickCheckbox(View view) {
		// After each click the button follows the checkbox: checked enables confirm, and unchecked
		// disables it.
		if (this.agreeCheckBox.isChecked()) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
	}

	public void showAgreement(View view) {
		// The asset is read again on every call, and its text is sent whole in a single JSON
		// value.
		String agreement = AssetReader.readAssetText(this,
				"files/registerAgreement.txt");

		JSONObject params = new JSONObject();
		try {
			params.put("agreement", agreement);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendAction("RegisterDetails.showAgreement", params);
	}
}
