/*
 * Gives UfeeBillController the Gasbill title, controller name and script controller name from
 * string resources; its onCreate only calls the superclass.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;

import com.evvinia.EvviniaClient.R;

public class GasbillController extends UfeeBillController {
    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Gasbill);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Gasbill);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Gasbill);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
