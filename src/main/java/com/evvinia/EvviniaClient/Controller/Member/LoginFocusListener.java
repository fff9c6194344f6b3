/*
 * When the password field gains focus while it still shows the token placeholder, clears it and
 * turns token login off, so a typed password is sent instead.
 */
package com.evvinia.EvviniaClient.Controller.Member;

import android.view.View;

final class LoginFocusListener implements View.OnFocusChangeListener {


    final LoginController controller;

    LoginFocusListener(LoginController controller) {

        this.controller = controller;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && controller.passwordFromToken) {
            controller.passwordEdit.setText("");
            controller.passwordFromToken = false;
        }
    }

}
