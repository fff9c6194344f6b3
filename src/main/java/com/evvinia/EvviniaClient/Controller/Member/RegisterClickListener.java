/*
 * Opens the phone registration screen when the login screen's right-hand button is tapped,
 * navigating through the ClientEngine singleton with null as the data.
 */
package com.evvinia.EvviniaClient.Controller.Member;

import android.view.View;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterPhoneController;

final class RegisterClickListener implements View.OnClickListener {


    final LoginController controller;

    RegisterClickListener(LoginController controller) {

        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        ClientEngine.getInstance().navigate(RegisterPhoneController.class, null);
    }

}
