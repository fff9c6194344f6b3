/*
 * Keeps the password field in step with the user-name field while a token exists. It records the
 * name before each edit, then clears the placeholder when the name moves away from the saved one
 * and restores it when the name returns.
 */
package com.evvinia.EvviniaClient.Controller.Member;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher {


    final LoginController controller;

    LoginTextWatcher(LoginController controller) {

        this.controller = controller;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        controller.lastUserName = controller.userNameEdit.getText().toString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s != null) {
            String curUserName = s.toString();
            // Example: with saved name "user01", deleting the last "1" clears the password. Typing
            // "1" back reaches the else branch and brings back the placeholder.
            if (controller.savedUserName != null && controller.savedUserName.equals(controller.lastUserName)) {
                if (!curUserName.equals(controller.savedUserName)) {
                    controller.passwordEdit.setText("");
                    controller.passwordFromToken = false;
                }
            } else if (controller.savedUserName != null && curUserName.equals(controller.savedUserName)) {
                controller.passwordEdit.setText(controller.maskedPassword);
                controller.passwordFromToken = true;
            }
        }
    }

}
