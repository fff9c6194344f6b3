/*
 * Collects a PIN through a PassGuardEdit field and sends it to the script function named by
 * nextFunc, together with a freshly generated cipher key and the PIN length. onCreate reads cardNo
 * and nextFunc from the top level of formData, not from a data object. It configures the field
 * before passing it to setupPassGuard. onConfirm and onWillShow use passEdit, which is set only
 * when onCreate found formData.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.security.CipherKeyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PinController extends BaseController {
    private PassGuardEdit passEdit;
    private String cardNo;
    private String nextFunc;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_pin_controller);
    }

    @Override
    protected final String getTitleText() {
        return null;
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Pin);
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }

    @Override
    public final void onWillShow() {
        // The secure keyboard is started before the base class runs its onWillShow.
        this.passEdit.StartPassGuardKeyBoard();
        super.onWillShow();
    }

    /**
     * A new key is generated on every confirm. It is set on passEdit before getOutput4 and
     * getOutput3 are read, and the same string goes into params under ciperKey.
     */
    public void onConfirm(View view) {
        CipherKeyManager ckm = CipherKeyManager.getInstance();
        ckm.generateKey();
        final String cipherKey = ckm.cipherKey;
        this.passEdit.setCipherKey(cipherKey);
        // cardNo is passed to getOutput4; it is an empty string if formData had no cardNo.
        final String pin = this.passEdit.getOutput4(this.cardNo);
        final int pinLen = this.passEdit.getOutput3();
        final JSONObject params = new JSONObject();
        try {
            params.put("pin", pin);
            // "ciperKey" is the key name the script reads.
            params.put("ciperKey", cipherKey);
            params.put("pin_len", pinLen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString gives an empty string when nextFunc is absent, so with no target nothing is
        // sent.
        if(this.nextFunc.length() > 0) {
            this.sendAction(this.nextFunc, params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.formData == null) {
            this.finish();
        } else {
            this.passEdit = (PassGuardEdit) this.findViewById(R.id.pin_et_pwd);
            this.cardNo = this.formData.optString("cardNo");
            this.nextFunc = this.formData.optString("nextFunc");
            passEdit.setHint(" ");
            // Input is capped at six characters and entered on a number pad.
            passEdit.setMaxLength(6);
            passEdit.useNumberPad(true);
            passEdit.setReorder(PassGuardEdit.KEY_CHAOS_SWITCH_VIEW);

            this.setupPassGuard(this, this.passEdit);
        }
    }
}
