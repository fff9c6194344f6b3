/*
 * Sets the dialog message on the handler thread; showMessage posts one when it is called from a
 * non-UI thread, such as the read loop.
 */
package com.evvinia.EvviniaClient.swiper;

final class ShowMessageTask implements Runnable {
    final SwiperViewController controller;
    private final String message;

    ShowMessageTask(SwiperViewController controller, String message) {
        this.controller = controller;
        this.message = message;
    }

    @Override
    public final void run() {
        this.controller.showMessageNow(this.message);
    }
}
