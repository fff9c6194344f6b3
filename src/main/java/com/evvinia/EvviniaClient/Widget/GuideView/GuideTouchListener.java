package com.evvinia.EvviniaClient.Widget.GuideView;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch interceptor for the guide popup. Returning true keeps the touch from reaching the popup
 * content.
 */
final class GuideTouchListener implements View.OnTouchListener {
    final GuideShowTask task;

    GuideTouchListener(GuideShowTask task) {
        this.task = task;
    }

    /** Dismisses the guide on any touch and consumes the event. */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        task.helper.popup.dismiss();
        return true;
    }
}
