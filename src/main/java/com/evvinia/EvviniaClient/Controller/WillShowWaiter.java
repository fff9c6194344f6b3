package com.evvinia.EvviniaClient.Controller;

/**
 * 查询窗口状态Runnable
 */
final class WillShowWaiter implements Runnable {
    final BaseController controller;

    WillShowWaiter(BaseController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Polls every 50 ms until the window is both focused and resumed, or the controller is
        // destroyed, which ends the wait without onWillShow.
        while ((!controller.windowFocused || !controller.resumed) && !controller.isDestroyed()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // onWillShow touches views, so it is posted to the controller's handler instead of running
        // here.
        if (!controller.isDestroyed())
            controller.handler.post(new WillShowDispatcher(this));
    }
}
