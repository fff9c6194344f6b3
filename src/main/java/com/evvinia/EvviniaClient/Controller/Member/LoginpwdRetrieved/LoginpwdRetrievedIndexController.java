/*
 * This is the first step of recovering a login password: the user enters a mobile number and a
 * code in a MobileVerifyView. Tapping the view's request-code button runs
 * LoginpwdRetrievedReqCodeListener, which sends the number as "LoginpwdRetrievedIndex.reqCode".
 * showNext sends the number and the code as "LoginpwdRetrievedIndex.showNext". Unlike the password
 * screens, onCreate here does not check formData.
 */
package com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginpwdRetrievedIndexController extends BaseController {

    private MobileVerifyView mobileVerifyView;
    /**
     * This field is package-private rather than private so that LoginpwdRetrievedReqCodeListener
     * in this package can read the current number when it is clicked.
     */
    EditText mobileEdit;
    private EditText codeEdit;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_loginpwd_retrieved_index_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_LoginpwdRetrievedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mobileVerifyView = (MobileVerifyView) findViewById(R.id.loginpwd_retrieved_index_MobileVerifyView);
        // Both edits belong to the composite view; the controller keeps its own references so it
        // can read their text later.
        this.mobileEdit = mobileVerifyView.getEt_mobile();
        this.codeEdit = mobileVerifyView.getEt_code();
        mobileEdit.setHint(getString(R.string.loginpwd_retrieved_index_java_et_mobile_hint));

        mobileVerifyView.getBtn_reqCode().setOnClickListener(new LoginpwdRetrievedReqCodeListener(this));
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

        sendAction("LoginpwdRetrievedIndex.showNext", params);
    }

    @Override
    public final View findViewByKey(String id) {
        // A null key returns null before any string compare. Only "mobileVerifyView" is answered
        // here; every other key goes on to the superclass.
        if (id == null) return null;
        if ("mobileVerifyView".equals(id)) return this.mobileVerifyView;
        return super.findViewByKey(id);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_LoginpwdRetrievedIndex);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_LoginpwdRetrievedIndex);
    }
}
