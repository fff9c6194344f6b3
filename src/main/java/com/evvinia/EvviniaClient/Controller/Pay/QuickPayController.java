/*
 * Confirms a quick payment. The mobile number from data is shown locked inside a MobileVerifyView,
 * and the request-code button asks the script for a verification code through
 * QuickPayClickListener. onConfirm sends the order, the typed code and the password to
 * Pay.onVerifyQuickPay. The order field is package-visible so the listener can read it. The verify
 * view, the mobile and code fields and order are set only when formData has a data object.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPayController extends BaseController {
    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private MobileVerifyView verifyView;
    String order;

    @Override
    public final View findViewByKey(String key) {
        if (key == null)
            return null;
        else if ("mobileVerifyView".equals(key)) {
            return this.verifyView;
        } else {
            return super.findViewByKey(key);
        }
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_quick_pay_controller);
    }

    @Override
    protected final String getTitleText() {
        return null;
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_QuickPay);
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }

    public void onConfirm(View view) {
        // The mobile number is not sent; the request carries only order, the typed code and the
        // password, exactly as typed.
        String code = this.codeEdit.getText().toString();
        String pwd = this.pwdEdit.getText().toString();
        final JSONObject params = new JSONObject();
        try {
            params.put("order", this.order);
            params.put("vCode", code);
            params.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.sendAction("Pay.onVerifyQuickPay", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.formData == null) {
            this.finish();
        } else {
            this.pwdEdit = (EditText) this.findViewById(R.id.quick_pay_et_pwd);
            this.titleView.setText(this.formData.optString("title"));
            JSONObject data = this.formData.optJSONObject("data");
            if (data != null) {
                this.order = data.optString("order");
                this.verifyView = (MobileVerifyView) this.findViewById(R.id.quick_pay_MobileVerifyView);
                this.mobileEdit = this.verifyView.getEt_mobile();
                this.codeEdit = this.verifyView.getEt_code();
                // This reads the same data object as above, so the number comes from data.mobile;
                // an absent key leaves the field empty.
                this.mobileEdit.setText(this.formData.optJSONObject("data").optString("mobile"));
                this.mobileEdit.setEnabled(false);
                // Background resource 0 removes the field's background.
                this.mobileEdit.setBackgroundResource(0);
                this.verifyView.getBtn_reqCode().setOnClickListener(new QuickPayClickListener(this));
            }
        }
    }
}
