/*
 * Account index screen: shows its layout, maps three payment-password row keys to their views, and
 * turns each button press into a named action sent through sendAction with no payload. On creation
 * it closes when formData is null. Otherwise it binds the three rows and then sends
 * AccountIndex.setPayBtnHidden, so a handler of that action can reach the rows through
 * findViewByKey.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;

public class AccountIndexController extends BaseController {

    /**
     * Rows bound in onCreate. They stay null if the screen finishes early, and findViewByKey
     * returns them as they are.
     */
    private LinearLayout retrievePayBtn;
    private LinearLayout modifyPayBtn;
    private LinearLayout setPayBtn;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_account_index);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_AccountIndex);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_AccountIndex);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_AccountIndex);
    }

    @Override
    public final View findViewByKey(String elementName) {
        // A null key returns null here and never reaches the superclass lookup.
        if (elementName == null) {
            return null;
        }
        if ("btn_setPayPwd".equals(elementName))
            return this.setPayBtn;
        if ("btn_modifyPayPwd".equals(elementName))
            return this.modifyPayBtn;
        if ("btn_retrievePayPwd".equals(elementName))
            return this.retrievePayBtn;
        // Any key other than the three row names, such as "btn_other", is resolved by
        // BaseController.
        return super.findViewByKey(elementName);
    }

    /**
     * 修改登录密码
     */
    public void modifyLoginpwd(View view) {
        // The View argument fits the signature Android requires for a handler named in a layout's
        // onClick attribute, and it is never read. Every handler in this class sends a null
        // payload.
        sendAction("AccountIndex.modifyLoginpwd", null);
    }

    /**
     * 修改支付密码
     */
    public void modifyPaypwd(View view) {
        sendAction("AccountIndex.modifyPaypwd", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // formData is inherited. When it is null the screen closes and none of the rows are bound.
        if (formData == null) {
            finish();
        } else {
            this.setPayBtn = (LinearLayout)findViewById(R.id.account_index_btn_setPaypwd);
            this.modifyPayBtn = (LinearLayout)findViewById(R.id.account_index_btn_modifyPaypwd);
            this.retrievePayBtn = (LinearLayout)findViewById(R.id.account_index_btn_retrievePaypwd);

            // Fires only after the three row fields are assigned. Before that, findViewByKey
            // would return null for them.
            sendAction("AccountIndex.setPayBtnHidden", null);
        }
    }

    /**
     * 找回支付密码
     */
    public void retrievePaypwd(View view) {
        sendAction("AccountIndex.retrievePaypwd", null);
    }

    /**
     * 设置支付密码
     */
    public void setPaypwd(View view) {
        sendAction("AccountIndex.setPaypwd", null);
    }

    /**
     * 显示用户信息
     */
    public void showUserInfo(View view) {
        sendAction("AccountIndex.showUserInfo", null);
    }

}
