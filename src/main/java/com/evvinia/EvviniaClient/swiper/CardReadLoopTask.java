/*
 * Background loop behind the card-read dialog, run through LoadingDialog.showWhileExecuting. It
 * waits for an idle reader and posts a start, then polls the flags SwiperEventListener sets. It
 * restarts the reader whenever it goes idle without a result, until a result arrives or
 * stopRequested is set. Finally it closes the dialog and hands any card data to the result
 * callback.
 */
package com.evvinia.EvviniaClient.swiper;

import org.json.JSONObject;

final class CardReadLoopTask implements Runnable {
    final SwiperViewController controller;

    CardReadLoopTask(SwiperViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Clears flags left over from an earlier session before polling begins.
        this.controller.stopRequested = false;
        this.controller.swipeReady = false;
        this.controller.waitingForDevice = false;
        while (true) {
            if (this.controller.stopRequested)
                return;
            // Polls every 400 ms until the reader is idle. The 1 s pause after starting
            // lets start-up callbacks arrive.
            if (this.controller.swiper.getState() == SwiperDriver.STATE_IDLE) {
                this.controller.handler.post(new StartSwiperTask(controller));
                // Cleared after posting the start, so the wait loop sees no result until a
                // listener callback sets it again.
                this.controller.resultReady = false;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            } else {
                try {
                    Thread.sleep(400L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The loop exits here only when a result is flagged and neither swipeReady nor
        // waitingForDevice is set. A busy or disconnected reader keeps it waiting.
        while (!this.controller.resultReady || this.controller.swipeReady
                || this.controller.waitingForDevice) {
            if (this.controller.stopRequested)
                return;
            // Until a callback sets swipeReady (starting, swipe ready, or after a decode error),
            // the loop only sleeps and re-checks.
            if (!this.controller.swipeReady) {
                try {
                    Thread.sleep(400L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // Reader still busy: any message is left up for 1 s, then the icon is refreshed to
            // waiting-for-swipe or waiting-for-device, depending on whether a reader is present.
            if (this.controller.swiper.getState() != SwiperDriver.STATE_IDLE) {
                if (this.controller.swiperView.getMessage() != null) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (this.controller.swipeReady)
                    if (this.controller.swiper.isPresent()) {
                        this.controller
                                .setStatusIcon(this.controller.waitSwipeDrawable);
                    } else
                        this.controller
                                .setStatusIcon(this.controller.waitDeviceDrawable);
                continue;
            }

            // 读卡器已空闲：显示完提示信息后重新启动读卡器
            if (this.controller.swiperView.getMessage() != null) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (this.controller.stopRequested)
                return;
            // A result that arrived while the reader went idle ends the loop instead of restarting
            // the reader.
            if (this.controller.resultReady)
                break;

            // Idle with no result, for example after a decode error set swipeReady: the reader is
            // started again and given 1 s for its callbacks.
            this.controller.handler
                    .post(new StartSwiperTask(controller));
            this.controller.resultReady = false;
            this.controller.swipeReady = false;
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A final message stays up for 1 s, otherwise the wait is 400 ms, before the dialog
        // closes.
        if (this.controller.swiperView.getMessage() != null)
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        else {
            try {
                Thread.sleep(400L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.controller.swiperView.dismissDialog();

        final JSONObject cardInfo = this.controller.cardInfo;
        // Only onCardInfo sets cardInfo, and each StartSwiperTask clears it, so a session ending
        // in an error passes nothing to the callback.
        if (controller.callback != null && cardInfo != null)
            controller.callback.onResult(controller.callbackTag, cardInfo);
    }
}
