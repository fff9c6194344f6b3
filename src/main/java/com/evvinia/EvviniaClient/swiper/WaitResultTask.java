/*
 * Background task that fetches the reader's KSN. When no reader is present, it refreshes the
 * wait-for-device icon every 400 ms until something clears waitingForDevice (such as
 * onSwiperStarting) or cancel is requested. It then posts GetKsnTask and polls resultReady,
 * passing a non-null result to the callback.
 */
package com.evvinia.EvviniaClient.swiper;

public final class WaitResultTask implements Runnable {
    final SwiperViewController controller;

    public WaitResultTask(SwiperViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (!this.controller.swiper.isPresent()) {
            this.controller.waitingForDevice = true;
            while (controller.waitingForDevice) {
                try {
                    Thread.sleep(400L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (controller.stopRequested)
                    return;
                controller.setStatusIcon(controller.waitDeviceDrawable);
            }
        }

        controller.result = null;
        controller.resultReady = false;
        controller.handler.post(new GetKsnTask(controller));

        // Ends only when a listener callback sets resultReady, such as onCompanyNameReceived with
        // the KSN or a final onSwiperError, which leaves result null.
        while (!controller.resultReady)
            try {
                Thread.sleep(400L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        if (controller.result == null || controller.callback == null)
            return;
        controller.callback.onResult(controller.callbackTag,
                controller.result);
    }
}
