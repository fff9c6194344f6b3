/*
 * Checks that a WelcomeWaitTask whose script never answers finishes on its own within its wait
 * limit.
 */
package com.evvinia.EvviniaClient;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeWaitTest {

    /** When the page never answers, the welcome wait gives up instead of polling for ever. */
    @Test
    public void waitEndsWhenTheScriptNeverAnswers() throws Exception {
        // JsEngineHolder posts scripts through this handler when called off the UI thread, so it
        // must exist before the task starts.
        ClientEngine.getInstance().handler = new Handler(Looper.getMainLooper());
        JsEngineHolder holder = JsEngineHolder.getInstance();
        // The holder is a singleton, so a bridge left by an earlier test is kept rather than
        // replaced.
        if (holder.bridge == null) {
            holder.bridge = new JsBridge();
        }
        Thread wait = new Thread(new WelcomeWaitTask(holder, "javascript:void 0"));
        wait.start();
        // The join allows 5 s beyond WAIT_LIMIT_MS, so a task that polls for ever leaves the
        // thread alive and fails the assert.
        wait.join(WelcomeWaitTask.WAIT_LIMIT_MS + 5000);
        assertFalse(wait.isAlive());
    }
}
