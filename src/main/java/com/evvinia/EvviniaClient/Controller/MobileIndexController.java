/*
 * Runs the mobile top-up screen, with a phone number field and a spinner of choices. The script
 * fills the spinner by setting the "data" property to a JSON array: JsonListParser turns the array
 * into a list, and SpinnerFactory turns the list into an adapter. The script reaches the spinner
 * by the key "tf_account". A MobileNumberWatcher follows edits to the phone field, and onConfirm
 * sends the phone number and the selected item's text to the script.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.util.JsonListParser;
import com.evvinia.EvviniaClient.util.SpinnerFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileIndexController extends BaseController {

    private EditText mobileEdit;
    private Spinner accountSpinner;
    /**
     * Package-visible so classes in this package can reach it through the controller.
     */
    TextView mobileToBeConfirmed;
    private List accountList;

    @Override
    public final View findViewByKey(String tag) {
        if (tag == null) {
            return null;
        } else if ("tf_account".equals(tag)) {
            return accountSpinner;
        }

        return null;
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_mobile_index_controller);
    }

    @Override
    public final void applyProperty(View target, String propertyName, Object value) {
        if (propertyName == null) {
            return;
        }

        // The "data" branch runs without checking target. Each call replaces both the list and the
        // adapter, and the value then also goes on to the base class.
        if ("data".equals(propertyName)) {
            accountList = JsonListParser.parseList((JSONArray)value);

            // 以 List 对象生成 Spinner 的适配器。
            SpinnerAdapter adapter = SpinnerFactory.createSpinnerAdapter(this, accountList);
            accountSpinner.setAdapter(adapter);
        }

        super.applyProperty(target, propertyName, value);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_MobileIndex);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_MobileIndex);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_MobileIndex);
    }

    public void onConfirm(View view) {
        String mobile = mobileEdit.getText().toString();

        String account = "";
        // Nothing is selected before data arrives or when the list is empty; the empty string is
        // then sent as "money".
        if (accountSpinner.getSelectedItem() != null) {
            account = accountSpinner.getSelectedItem().toString();
        }

        JSONObject message = new JSONObject();
        try {
            message.put("mobile", mobile);
            message.put("money", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 执行下一个操作。
        sendAction("MobileIndex.onConfirm", message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mobileEdit = (EditText)findViewById(R.id.mobile_index_et_mobile);
        mobileToBeConfirmed = (TextView)findViewById(R.id.mobile_index_tv_mobile_toBeConfirmed);

        accountSpinner = (Spinner)findViewById(R.id.mobile_index_spn_account);

        mobileEdit.addTextChangedListener(new MobileNumberWatcher(this));
    }
}
