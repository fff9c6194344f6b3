/*
 * Starts the reader on the handler thread, using pendingData as its key, after clearing earlier
 * card data. It does nothing more when pendingData is null or the reader is not idle.
 */
package com.evvinia.EvviniaClient.swiper;

final class StartSwiperTask implements Runnable {
    final SwiperViewController controller;

    StartSwiperTask(SwiperViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.cardInfo = null;
        if ((this.controller.pendingData != null)
                && (this.controller.swiper.getState() == SwiperDriver.STATE_IDLE))
            this.controller.swiper.start(this.controller.pendingData);
    }
}
