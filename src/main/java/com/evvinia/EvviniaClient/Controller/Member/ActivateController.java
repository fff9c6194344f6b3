package com.evvinia.EvviniaClient.Controller.Member;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活控制器
 */
public class ActivateController extends BaseController {

    private MobileVerifyView verifyView;

    private EditText codeEditText;

    EditText mobileEditText;

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Activate);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Activate);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_activate_controller);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Activate);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no formData there is no user name to show, so the screen closes. The return keeps the
        // view setup from running after finish().
        if (formData == null) {
            finish();
            return;
        }
        verifyView = (MobileVerifyView) findViewById(R.id.activate_MobileVerifyView);
        mobileEditText = verifyView.getEt_mobile();
        codeEditText = verifyView.getEt_code();
        // formData must carry a "data" object. Its "userName" becomes the mobile number, which is
        // then disabled and stripped of its background so it cannot be edited.
        mobileEditText.setText(formData.optJSONObject("data").optString("userName"));
        mobileEditText.setEnabled(false);
        mobileEditText.setBackgroundResource(0);
        verifyView.getBtn_reqCode().setOnClickListener(new ActivateClickListener(this));
    }

    public void onConfirm(View view) {
        String moduleName = "ActivateIndex";
        String serviceName = "onConfirm";
        // This is the locked number filled in onCreate, since the field cannot be changed.
        String userName = mobileEditText.getText().toString();
        String code = codeEditText.getText().toString();
        JSONObject info = new JSONObject();
        try {
            info.put("userName", userName);
            info.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAction(moduleName + "." + serviceName, info);
    }

    @Override
    public final View findViewByKey(String name) {
        // A null name returns null without asking the base class. "mobileVerifyView" maps to the
        // verify widget, and any other name goes to super.
        if (name == null) {
            return null;
        } else if ("mobileVerifyView".equals(name)) {
            return verifyView;
        }
        return super.findViewByKey(name);
    }

}
