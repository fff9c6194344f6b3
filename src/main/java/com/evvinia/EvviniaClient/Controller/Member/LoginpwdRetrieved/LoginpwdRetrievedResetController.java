/*
 * This is the last step of recovering a login password: the user types a new password twice, in
 * PassGuardEdit fields. onConfirm sends the account's userName, which comes from formData rather
 * than from typing, together with the password outputs and a freshly generated cipher key, as
 * "LoginpwdRetrievedReset.onConfirm". The field setup and the params shape match the pay-password
 * and registration screens, with keys prefixed pwd_.
 */
package com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved;

import android.os.Bundle;
import android.view.View;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.security.CipherKeyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginpwdRetrievedResetController extends BaseController {

    private PassGuardEdit pwdEdit;
    private PassGuardEdit confirmPwdEdit;

    public void onConfirm(View view) {

        // formData is non-null whenever this runs, since onCreate finishes otherwise. A missing
        // userName becomes an empty string through optString.
        String userName = formData.optJSONObject("data").optString("userName");

        CipherKeyManager ckm = CipherKeyManager.getInstance();
        // generateKey() runs on every confirm, before the key is set on the edit and sent along.
        ckm.generateKey();

        // The key is set before any output is read. confirmPwdEdit never receives it, and only its
        // getOutput2 is used.
        pwdEdit.setCipherKey(ckm.cipherKey);
        String pwd = pwdEdit.getOutput1();
        String pwd_md5_hash = pwdEdit.getOutput2();
        String confirmPwd_md5_hash = confirmPwdEdit.getOutput2();

        JSONObject params = new JSONObject();
        try {
            params.put("userName", userName);
            params.put("pwd", pwd);
            params.put("pwd_md5_hash", pwd_md5_hash);
            params.put("confirmPwd_md5_hash", confirmPwd_md5_hash);
            params.put("pwd_len", pwdEdit.getOutput3());
            // This is the same string that was just set on pwdEdit, sent under the key name
            // "ciperKey" as on the other password screens.
            params.put("ciperKey", ckm.cipherKey);
            // With the match regex "(.)\\1+", a password made of one repeated character, such as
            // "aaaaaa", is a run that the pattern describes; the result goes out as a string.
            params
                    .put("check", (pwdEdit.checkMatch() ? "true" : "false"));
        } catch (JSONException e) {
            // A failed put skips the keys after it, but the action below is still sent.
            e.printStackTrace();
        }

        sendAction("LoginpwdRetrievedReset.onConfirm", params);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_loginpwd_retrieved_reset_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_LoginpwdRetrievedReset);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (formData == null) {
            finish();
        } else {
            this.pwdEdit = (PassGuardEdit) findViewById(R.id.loginpwd_retrieved_reset_et_pwd);
            // Both fields cap input at 20 characters; only pwdEdit gets the match regex and the
            // input regex.
            pwdEdit.setMaxLength(20);
            // This pattern matches one character followed by repeats of itself, for example
            // "111111".
            pwdEdit.setMatchRegex("(.)\\1+");
            // The class allows any single character except a single quote, a double quote, a tilde
            // and a space.
            pwdEdit.setInputRegex("[^'\"~ ]");
            setupPassGuard(this, pwdEdit);

            this.confirmPwdEdit = (PassGuardEdit) findViewById(R.id.loginpwd_retrieved_reset_et_confirmPwd);
            confirmPwdEdit.setMaxLength(20);
            setupPassGuard(this, confirmPwdEdit);
        }
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_LoginpwdRetrievedReset);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_LoginpwdRetrievedReset);
    }
}
