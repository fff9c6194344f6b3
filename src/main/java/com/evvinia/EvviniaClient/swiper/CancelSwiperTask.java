/*
 * Cancel action of the swiper dialog. It raises stopRequested so the background loops return at
 * their next check, waits 300 ms, then stops the reader.
 */
package com.evvinia.EvviniaClient.swiper;

final class CancelSwiperTask implements Runnable {
    final SwiperViewController controller;

    CancelSwiperTask(SwiperViewController controller) {
        this.controller = controller;
    }

    /**
     * Stops swiper.
     */
    @Override
    public final void run() {
        controller.stopRequested = true;
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        controller.stopSwiper();
    }
}
