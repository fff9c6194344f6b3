/*
 * Phone-verification step of payment-password retrieval: onCreate fills a MobileVerifyView's
 * mobile field from formData's data.mobile, locks that field, and hooks the request-code button to
 * RequestCodeClickListener. showNext sends the mobile number and the typed code as
 * PaypwdRetrievedVerify.showNext. findViewByKey exposes the verify view under the key
 * "mobileVerifyView".
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypwdRetrievedVerifyController extends BaseController {

    private MobileVerifyView mobileVerifyView;
    /**
     * Package-private so RequestCodeClickListener, in the same package, can read the mobile text
     * when its button is clicked.
     */
    EditText mobileEdit;
    private EditText codeEdit;

    @Override
    public final View findViewByKey(String elementName) {
        if (elementName == null) {
            // A null key returns null before reaching BaseController's lookup.
            return null;
        }
        if ("mobileVerifyView".equals(elementName))
            return this.mobileVerifyView;
        return super.findViewByKey(elementName);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_paypwd_retrieved_verify_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_PaypwdRetrievedVerify);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_PaypwdRetrievedVerify);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_PaypwdRetrievedVerify);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (formData == null) {
            finish();
        } else {
            JSONObject dataObj = formData.optJSONObject("data");

            this.mobileVerifyView = (MobileVerifyView) findViewById(R.id.paypwd_retrieved_index_MobileVerifyView);
            this.mobileEdit = this.mobileVerifyView.getEt_mobile();
            this.codeEdit = this.mobileVerifyView.getEt_code();

            this.mobileEdit.setText(dataObj.optString("mobile"));
            // Disabling stops edits, so the code request and showNext both send the number taken
            // from formData. Background resource 0 clears the field's background.
            this.mobileEdit.setEnabled(false);
            this.mobileEdit.setBackgroundResource(0);

            this.mobileVerifyView.getBtn_reqCode().setOnClickListener(new RequestCodeClickListener(this));
        }
    }

    /**
     * 点击下一步的响应函数
     */
    public void showNext(View view) {
        // Values are read at press time. An empty code is sent as an empty string, with no check
        // here.
        String mobile = this.mobileEdit.getText().toString();
        String code = this.codeEdit.getText().toString();

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mobile", mobile);
            jsObj.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAction("PaypwdRetrievedVerify.showNext", jsObj);
    }

}
