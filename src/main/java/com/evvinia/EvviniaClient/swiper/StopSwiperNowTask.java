/*
 * Runs stopSwiperNow on the handler thread for stopSwiper calls made off the UI thread.
 */
package com.evvinia.EvviniaClient.swiper;

final class StopSwiperNowTask implements Runnable {
    final SwiperViewController controller;

    StopSwiperNowTask(SwiperViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.stopSwiperNow();
    }
}
