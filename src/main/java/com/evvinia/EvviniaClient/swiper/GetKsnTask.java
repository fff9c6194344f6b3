/*
 * Calls the reader's getKSN on the handler thread. It is posted by WaitResultTask and by the
 * GET_KSN_ERROR fallback.
 */
package com.evvinia.EvviniaClient.swiper;

final class GetKsnTask implements Runnable {
    final SwiperViewController controller;

    GetKsnTask(SwiperViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.swiper.getKSN();
    }
}
