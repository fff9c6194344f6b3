/*
 * Posted by WillShowWaiter through the controller's handler, it calls onWillShow on the UI thread
 * once the window is resumed and focused.
 */
package com.evvinia.EvviniaClient.Controller;

/**
 * 当Controller窗口显示时调用onWillShow方法
 */
final class WillShowDispatcher implements Runnable {
    final WillShowWaiter waitTask;

    WillShowDispatcher(WillShowWaiter waitTask) {
        this.waitTask=waitTask;
    }

    @Override
    public final void run() {
        waitTask.controller.onWillShow();
    }
}
