/*
 * Carries a status icon to the handler thread; setStatusIcon posts one when it is called off the
 * UI thread.
 */
package com.evvinia.EvviniaClient.swiper;

import android.graphics.drawable.Drawable;

final class ApplyIconTask implements Runnable {
    final SwiperViewController controller;
    private final Drawable icon;

    ApplyIconTask(SwiperViewController controller, Drawable icon) {
        this.controller = controller;
        this.icon = icon;
    }

    @Override
    public final void run() {
        this.controller.applyStatusIcon(this.icon);
    }
}
