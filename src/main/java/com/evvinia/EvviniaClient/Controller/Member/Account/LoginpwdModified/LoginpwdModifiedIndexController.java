/*
 * Login-password change screen: onCreate configures three masked PassGuardEdit fields, and
 * onConfirm packs their outputs into one JSON object sent as LoginpwdModifiedIndex.onConfirm.
 * onConfirm relies on onCreate having bound the fields, which only happens when formData is
 * present. A notice text view stays visible only when the data object's payPwdInfo equals
 * payPwdNotSet.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.LoginpwdModified;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.security.CipherKeyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginpwdModifiedIndexController extends BaseController {

    private PassGuardEdit oldPwdEdit;
    private PassGuardEdit pwdEdit;
    private PassGuardEdit confirmPwdEdit;
    /**
     * Compared with data.payPwdInfo. Any other value hides the notice, including a missing one,
     * which optString turns into an empty string.
     */
    private final String payPwdNotSet = "1";

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_loginpwd_modified_index_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_LoginpwdModifiedIndex);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_LoginpwdModifiedIndex);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_LoginpwdModifiedIndex);
    }

    /**
     * 确定按钮的响应函数
     */
    public void onConfirm(View view) {
        CipherKeyManager ckm = CipherKeyManager.getInstance();
        // A fresh key is generated on each confirm. It is set on the old and new password fields
        // before their getOutput1 values are read. The confirm field gets no key, and only its
        // getOutput2 is read.
        ckm.generateKey();
        String cipherKey = ckm.cipherKey;
        this.oldPwdEdit.setCipherKey(cipherKey);
        this.pwdEdit.setCipherKey(cipherKey);

        String oldPwd_pwdCipher = this.oldPwdEdit.getOutput1();
        String pwd_pwdCipher = this.pwdEdit.getOutput1();
        String pwd_md5_hash = this.pwdEdit.getOutput2();
        String confirmPwd_md5_hash = this.confirmPwdEdit.getOutput2();

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("oldPwd", oldPwd_pwdCipher);
            jsObj.put("pwd", pwd_pwdCipher);
            jsObj.put("pwd_md5_hash", pwd_md5_hash);
            jsObj.put("confirmPwd_md5_hash", confirmPwd_md5_hash);
            // Lengths come from getOutput3 of the old and new fields only.
            jsObj.put("oldPwd_len", this.oldPwdEdit.getOutput3());
            jsObj.put("pwd_len", this.pwdEdit.getOutput3());
            jsObj.put("ciperKey", cipherKey);
            // check carries the new-password field's checkMatch result, against the pattern set in
            // onCreate, as the string "true" or "false".
            jsObj.put("check", this.pwdEdit.checkMatch() ? "true" : "false");
        } catch (JSONException e) {
            // A JSONException is only printed. The action is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        sendAction("LoginpwdModifiedIndex.onConfirm", jsObj);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (formData == null) {
            finish();
        } else {
            final TextView tvNotice = (TextView) findViewById(R.id.loginpwd_modified_index_tv_notice);
            JSONObject dataObj = formData.optJSONObject("data");
            String payPwdInfo = dataObj.optString("payPwdInfo");
            // Example: payPwdInfo "1" keeps the notice shown, while "0" or an empty string hides
            // it.
            if (!payPwdNotSet.equals(payPwdInfo)) {
                tvNotice.setVisibility(View.GONE);
            }

            this.oldPwdEdit = (PassGuardEdit) findViewById(R.id.loginpwd_modified_index_et_oldPwd);
            this.pwdEdit = (PassGuardEdit) findViewById(R.id.loginpwd_modified_index_et_pwd);
            this.confirmPwdEdit = (PassGuardEdit) findViewById(R.id.loginpwd_modified_index_et_confirmPwd);

            oldPwdEdit.setMaxLength(20);
            setupPassGuard(this, this.oldPwdEdit);
            pwdEdit.setMaxLength(20);
            // The match pattern describes one character followed by one or more copies of itself,
            // such as "1111" or "aa".
            pwdEdit.setMatchRegex("(.)\\1+");
            // The input pattern is a single character other than a single quote, double quote,
            // tilde or space.
            pwdEdit.setInputRegex("[^'\"~ ]");
            setupPassGuard(this, this.pwdEdit);
            confirmPwdEdit.setMaxLength(20);
            setupPassGuard(this, this.confirmPwdEdit);
        }
    }

}
