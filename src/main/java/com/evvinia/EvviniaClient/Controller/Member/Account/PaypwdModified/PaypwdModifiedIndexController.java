/*
 * Payment-password change screen: onCreate binds and configures old, new and confirm PassGuardEdit
 * fields when formData is present, and otherwise closes the screen. onConfirm generates a cipher
 * key and reads the fields' outputs. It then sends those outputs, the key and a match flag as
 * PaypwdModifiedIndex.onConfirm. The flow and field limits are the same as on the login-password
 * screen, with payPwd keys in place of pwd keys and no notice.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdModified;

import android.os.Bundle;
import android.view.View;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.security.CipherKeyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypwdModifiedIndexController extends BaseController {

    private PassGuardEdit oldPayPwdEdit;
    private PassGuardEdit payPwdEdit;
    private PassGuardEdit confirmPayPwdEdit;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_paypwd_modified_index_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_PaypwdModifiedIndex);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_PaypwdModifiedIndex);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_PaypwdModifiedIndex);
    }

    /**
     * 确定按钮的响应函数
     */
    public void onConfirm(View view) {
        // The singleton's key is regenerated and then read from its cipherKey field. That one
        // string is set on the old and new fields before getOutput1 and is also sent as ciperKey,
        // so both come from the same press.
        CipherKeyManager ckm = CipherKeyManager.getInstance();
        ckm.generateKey();
        String cipherKey = ckm.cipherKey;
        this.oldPayPwdEdit.setCipherKey(cipherKey);
        this.payPwdEdit.setCipherKey(cipherKey);

        String oldPayPwd_pwdCipher = this.oldPayPwdEdit.getOutput1();
        String payPwd_pwdCipher = this.payPwdEdit.getOutput1();
        String payPwd_md5_hash = this.payPwdEdit.getOutput2();
        // Only the getOutput2 value is read from the confirm field, which receives no cipher key.
        String confirmPayPwd_md5_hash = this.confirmPayPwdEdit.getOutput2();

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("oldPayPwd", oldPayPwd_pwdCipher);
            jsObj.put("payPwd", payPwd_pwdCipher);
            jsObj.put("payPwd_md5_hash", payPwd_md5_hash);
            jsObj.put("confirmPayPwd_md5_hash", confirmPayPwd_md5_hash);
            jsObj.put("oldPayPwd_len", this.oldPayPwdEdit.getOutput3());
            jsObj.put("payPwd_len", this.payPwdEdit.getOutput3());
            jsObj.put("ciperKey", cipherKey);
            // checkMatch is evaluated on the new payment password only, against the
            // repeated-character pattern set in onCreate.
            jsObj.put("check", this.payPwdEdit.checkMatch() ? "true" : "false");
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still sent.
            e.printStackTrace();
        }
        sendAction("PaypwdModifiedIndex.onConfirm", jsObj);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (formData == null) {
            finish();
        } else {
            this.oldPayPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_modified_index_et_oldPayPwd);
            this.payPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_modified_index_et_payPwd);
            this.confirmPayPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_modified_index_et_confirmPayPwd);

            // Each field is capped at 20 characters before setupPassGuard runs on it. Only the
            // new-password field gets the match and input patterns.
            this.oldPayPwdEdit.setMaxLength(20);
            setupPassGuard(this, this.oldPayPwdEdit);
            this.payPwdEdit.setMaxLength(20);
            this.payPwdEdit.setMatchRegex("(.)\\1+");
            this.payPwdEdit.setInputRegex("[^'\"~ ]");
            setupPassGuard(this, this.payPwdEdit);
            this.confirmPayPwdEdit.setMaxLength(20);
            setupPassGuard(this, this.confirmPayPwdEdit);
        }
    }

}
