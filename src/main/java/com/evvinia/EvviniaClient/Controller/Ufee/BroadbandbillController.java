/*
 * Gives UfeeBillController the Broadbandbill title, controller name and script controller name
 * from string resources; its onCreate only calls the superclass.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;

import com.evvinia.EvviniaClient.R;

public class BroadbandbillController extends UfeeBillController {
    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Broadbandbill);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Broadbandbill);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Broadbandbill);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
