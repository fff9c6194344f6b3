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
 * 绑定控制器
 */
public class BindController extends BaseController {

    private MobileVerifyView verifyView;

    private EditText codeEditText;
    EditText mobileEditText;

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Bind);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Bind);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_bind_controller);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Bind);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no formData there is no user name to bind against, so the screen closes. The return
        // keeps the view setup from running after finish().
        if (formData == null) {
            finish();
            return;
        }
        verifyView = (MobileVerifyView) findViewById(R.id.bind_MobileVerifyView);
        mobileEditText = verifyView.getEt_mobile();
        codeEditText = verifyView.getEt_code();
        // Unlike activation, the mobile field is left empty and editable, and the user name comes
        // from formData instead.
        verifyView.getBtn_reqCode().setOnClickListener(new BindClickListener(this));
    }

    public void onConfirm(View view) {
        String moduleName = "BindIndex";
        String serviceName = "onConfirm";

        // formData must carry a "data" object. The user name is read from it on every confirm, not
        // from a field.
        String userName = formData.optJSONObject("data").optString("userName");
        String mobile = mobileEditText.getText().toString();
        String code = codeEditText.getText().toString();

        JSONObject info = new JSONObject();
        try {
            info.put("userName", userName);
            info.put("mobile", mobile);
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
