/*
 * Sets up a pay password: onCreate binds and configures two PassGuardEdit fields from the layout,
 * and onConfirm reads their outputs into a JSON object sent as the "PaypwdSetIndex.onConfirm"
 * action. A fresh key from the CipherKeyManager singleton is generated and set on the first field
 * before its outputs are read, and the same key is sent in the params. When formData is null the
 * screen finishes without binding the fields, so onConfirm depends on onCreate having taken the
 * else branch.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdSet;

import android.os.Bundle;
import android.view.View;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.security.CipherKeyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypwdSetIndexController extends BaseController {

    private PassGuardEdit payPwdEdit;
    private PassGuardEdit confirmPwdEdit;

    public void onConfirm(View view) {

        CipherKeyManager ckm = CipherKeyManager.getInstance();
        ckm.generateKey();

        // Only payPwdEdit receives the key; from confirmPwdEdit just getOutput2 is read, and it is
        // sent under confirmPayPwd_md5_hash.
        payPwdEdit.setCipherKey(ckm.cipherKey);
        String payPwd = payPwdEdit.getOutput1();
        String payPwd_md5_hash = payPwdEdit.getOutput2();
        String confirmPayPwd_md5_hash = confirmPwdEdit.getOutput2();

        JSONObject params = new JSONObject();
        try {
            params.put("payPwd", payPwd);
            params.put("payPwd_md5_hash", payPwd_md5_hash);
            params.put("confirmPayPwd_md5_hash", confirmPayPwd_md5_hash);
            params.put("payPwd_len", payPwdEdit.getOutput3());
            params.put("ciperKey", ckm.cipherKey);
            // The boolean from checkMatch goes out as the string "true" or "false", not as a JSON
            // boolean.
            params.put("check", (payPwdEdit.checkMatch() ? "true" : "false"));
        } catch (JSONException e) {
            // If a put throws, the remaining keys are skipped, but the partly filled params are
            // still sent below.
            e.printStackTrace();
        }

        sendAction("PaypwdSetIndex.onConfirm", params);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_paypwd_set_index);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_PaypwdSetIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (formData == null) {
            finish();
        } else {
            this.payPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_set_index_et_payPwd);
            payPwdEdit.setMaxLength(20);
            // As a Java regex, "(.)\\1+" matches one character followed by one or more repeats of
            // itself, such as "888888".
            payPwdEdit.setMatchRegex("(.)\\1+");
            // The class matches any single character other than a single quote, a double quote, a
            // tilde or a space.
            payPwdEdit.setInputRegex("[^'\"~ ]");
            setupPassGuard(this, payPwdEdit);

            this.confirmPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_set_index_et_confirmPayPwd);
            confirmPwdEdit.setMaxLength(20);
            setupPassGuard(this, confirmPwdEdit);
        }
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_PaypwdSetIndex);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_PaypwdSetIndex);
    }
}
