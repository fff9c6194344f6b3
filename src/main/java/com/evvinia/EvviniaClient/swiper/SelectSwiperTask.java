/*
 * Runs selectSwiperByCompany on the handler thread when ensureSwiperSelected is called from
 * another thread.
 */
package com.evvinia.EvviniaClient.swiper;

final class SelectSwiperTask implements Runnable {
    final SwiperViewController controller;

    SelectSwiperTask(SwiperViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.selectSwiperByCompany();
    }
}
