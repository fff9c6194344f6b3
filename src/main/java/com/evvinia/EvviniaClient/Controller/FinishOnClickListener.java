/*
 * Click listener that finishes the controller it was built with; BaseController attaches it to the
 * title bar back button.
 */
package com.evvinia.EvviniaClient.Controller;

import android.view.View;

/**
 * 用于将点击事件转换成finish()
 */

final class FinishOnClickListener implements View.OnClickListener {
    final BaseController controller;

    FinishOnClickListener(BaseController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.finish();
    }
}
