/*
 * Payment-password reset step of retrieval, with no old-password field. onConfirm sends the new
 * password's getOutput1, both fields' getOutput2 values, the new length, the key and a match flag
 * as PaypwdRetrievedReset.onConfirm. onCreate closes the screen when formData is null. Otherwise
 * it binds and configures both fields, which onConfirm then assumes exist.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved;

import android.os.Bundle;
import android.view.View;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.security.CipherKeyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypwdRetrievedResetController extends BaseController {

    private PassGuardEdit payPwdEdit;
    private PassGuardEdit confirmPayPwdEdit;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_paypwd_retrieved_reset_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_PaypwdRetrievedReset);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_PaypwdRetrievedReset);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_PaypwdRetrievedReset);
    }

    /**
     * 确定按钮的响应函数
     */
    public void onConfirm(View view) {
        CipherKeyManager ckm = CipherKeyManager.getInstance();
        // Generated before setCipherKey, so getOutput1 below is read under this press's key.
        // ckm.cipherKey is read again when filling ciperKey and gives the same value unless the
        // singleton is regenerated in between.
        ckm.generateKey();
        this.payPwdEdit.setCipherKey(ckm.cipherKey);

        String payPwd_pwdCipher = this.payPwdEdit.getOutput1();
        String payPwd_md5_hash = this.payPwdEdit.getOutput2();
        String confirmPayPwd_md5_hash = this.confirmPayPwdEdit.getOutput2();

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("payPwd", payPwd_pwdCipher);
            jsObj.put("payPwd_md5_hash", payPwd_md5_hash);
            jsObj.put("confirmPayPwd_md5_hash", confirmPayPwd_md5_hash);
            jsObj.put("payPwd_len", this.payPwdEdit.getOutput3());
            jsObj.put("ciperKey", ckm.cipherKey);
            // checkMatch is tested against the pattern set in onCreate, "(.)\\1+", a run of one
            // repeated character such as "777". The result is sent as a string.
            jsObj.put("check", this.payPwdEdit.checkMatch() ? "true" : "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAction("PaypwdRetrievedReset.onConfirm", jsObj);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (formData == null) {
            finish();
        } else {
            this.payPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_retrieved_reset_et_payPwd);
            // Both fields are capped at 20 characters. The input pattern admits single characters
            // other than quotes, tilde and space.
            this.payPwdEdit.setMaxLength(20);
            this.payPwdEdit.setMatchRegex("(.)\\1+");
            this.payPwdEdit.setInputRegex("[^'\"~ ]");
            setupPassGuard(this, this.payPwdEdit);
            this.confirmPayPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_retrieved_reset_et_confirmPayPwd);
            this.confirmPayPwdEdit.setMaxLength(20);
            setupPassGuard(this, this.confirmPayPwdEdit);
        }
    }

}
