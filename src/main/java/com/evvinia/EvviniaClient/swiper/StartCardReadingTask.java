/*
 * Runnable form of SwiperViewController.startCardReading, for code that schedules work as a
 * Runnable.
 */
package com.evvinia.EvviniaClient.swiper;

public final class StartCardReadingTask implements Runnable {

    final SwiperViewController controller;

    public StartCardReadingTask(SwiperViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.startCardReading();
    }

}
