/*
 * Runs the login screen. onCreate restores a stored user name and remember-login token from
 * SecurePreferences, and when a token exists it fills the password field with a masked placeholder
 * instead of a password. LoginTextWatcher and LoginFocusListener share savedUserName,
 * lastUserName, maskedPassword and passwordFromToken with this class to switch between token login
 * and typed-password login. onLogin reads that state and sends either the token or a password
 * encrypted under a newly generated key to "LoginIndex.onLogin".
 */
package com.evvinia.EvviniaClient.Controller.Member;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved.LoginpwdRetrievedIndexController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.security.CipherKeyManager;
import com.evvinia.EvviniaClient.util.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块控制器
 */
public class LoginController extends BaseController {
    /**
     * Placeholder text shown in the password field while a stored token stands in for the
     * password.
     */
    String maskedPassword = "******";
    String savedUserName;
    PassGuardEdit passwordEdit;
    String lastUserName;
    private String rememberToken;
    /**
     * True while the password field holds the placeholder. Focusing the password field, or
     * changing the name away from the saved one, sets it false.
     */
    boolean passwordFromToken;
    EditText userNameEdit;
    private CheckBox savePwdBox;
    private CheckBox saveUserNameBox;

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Login);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Login);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_login_controller);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Login);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        saveUserNameBox = (CheckBox) findViewById(R.id.login_checkbox_save_username);
        savePwdBox = (CheckBox) findViewById(R.id.login_checkbox_save_pwd);
        userNameEdit = (EditText) findViewById(R.id.login_et_userName);
        passwordEdit = (PassGuardEdit) findViewById(R.id.login_et_pwd);
        passwordEdit.setMaxLength(20);
        setupPassGuard(this, passwordEdit);
        savedUserName = SecurePreferences.getSecureValue(this, "userName");

        rememberToken = SecurePreferences.getSecureValue(this, "rememberLoginToken");

        // A null or empty stored name leaves the field blank and the box unchecked.
        if (savedUserName != null && savedUserName.length() > 0) {
            userNameEdit.setText(savedUserName);
            saveUserNameBox.setChecked(true);
        }

        // The text watcher is attached only here, so with no stored token, editing the name never
        // brings the placeholder back.
        if (rememberToken != null && rememberToken.length() > 0) {
            savePwdBox.setChecked(true);
            passwordFromToken = true;
            passwordEdit.setText(maskedPassword);
            userNameEdit.addTextChangedListener(new LoginTextWatcher(this));
        }
        passwordEdit.setOnFocusChangeListener(new LoginFocusListener(this));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.rightButton_Login));
        rightButton.setOnClickListener(new RegisterClickListener(this));
    }

    public void gotoLoginRetrievedIndex(View view) {
        ClientEngine.getInstance().navigate(LoginpwdRetrievedIndexController.class, null);
    }

    @Override
    public final void applyProperty(View sender, String action, Object data) {
        // A null action is dropped without reaching the superclass. A "clear" from any view other
        // than the two fields falls through to super.
        if (action != null) {
            if ("clear".equals(action)) {
                if (userNameEdit.equals(sender)) {
                    userNameEdit.setText("");
                    return;
                } else if (passwordEdit.equals(sender)) {
                    passwordEdit.clear();
                    return;
                }
            }
            super.applyProperty(sender, action, data);
        }
    }

    public void onLogin(View button) {

        String userName = userNameEdit.getText().toString();
        // 登陆时用动态密钥加密
        CipherKeyManager keyManager = CipherKeyManager.getInstance();

        // A new key is generated and given to the field before its output is read, so each
        // attempt's ciphertext matches that attempt's key, which is sent with it as "ciperKey".
        keyManager.generateKey();

        passwordEdit.setCipherKey(keyManager.cipherKey);
        String pwdEncrypted = passwordEdit.getOutput1();

        String moduleName = "LoginIndex";
        String serviceName = "onLogin";

        JSONObject info = new JSONObject();
        try {
            info.put("userName", userName);
            // Example: with a saved name and token, tapping Login untouched sends only the token.
            // If the password field was focused first, the flag is false and the encrypted
            // password is sent instead.
            if (userName != null && userName.equals(savedUserName) && passwordFromToken) {
                info.put("rememberLoginToken", rememberToken);
            } else {
                info.put("pwd", pwdEncrypted);
                info.put("ciperKey", keyManager.cipherKey);
                info.put("len", passwordEdit.getOutput3());
            }

            // rememberPwd is sent only together with rememberUserName, so checking the password
            // box alone sends neither.
            if (saveUserNameBox.isChecked()) {
                info.put("rememberUserName", "remember");
                if (savePwdBox.isChecked()) {
                    info.put("rememberPwd", "remember");
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAction(moduleName + "." + serviceName, info);
    }

    @Override
    public void onDestroy() {
        // Each time the screen is destroyed, "LoginIndex.onLeaveLoginPage" is sent with isBack
        // true before super.onDestroy runs.
        final JSONObject info = new JSONObject();
        try {
            info.put("isBack", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAction("LoginIndex.onLeaveLoginPage", info);
        super.onDestroy();
    }

    @Override
    public final View findViewByKey(String name) {
        // Only "tf_userName" and "tf_pwd" resolve, and other keys return null without asking the
        // superclass.
        View v = null;
        if (name != null) {
            if ("tf_userName".equals(name)) {
                v = userNameEdit;
            } else if ("tf_pwd".equals(name)) {
                v = passwordEdit;
            }
        }
        return v;
    }

}
