/*
 * Checks the card reader's fallback outside the app's start-up, so it sets up the pieces the
 * reader needs: the test thread as the UI thread and the engine's handler on the main looper. With
 * bbpos.fail set, a start on the bbpos driver moves the read to the NLApSwiperController without
 * ending it. A further start error then ends the read with its message. A second test shows a
 * LoadingDialog alone and closes it, and bbpos.fail is cleared after each test.
 */
package com.evvinia.EvviniaClient.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.Widget.LoadingDialog;
import com.evvinia.EvviniaClient.util.ThreadUtils;
import com.newland.mobjack.NLApSwiperController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwiperFallbackTest {
    @After
    public void clearReader() {
        System.clearProperty("bbpos.fail");
    }

    @Test
    public void bbposStartFailureFallsBackToNewlandThenEndsTheRead() {
        System.setProperty("bbpos.fail", "true");
        // ThreadUtils then treats the test thread as the UI thread, and the handler posts to the
        // main looper, whose work Robolectric runs only when the looper is idled.
        ThreadUtils.uiThreadId = Thread.currentThread().getId();
        ClientEngine.getInstance().handler = new Handler(Looper.getMainLooper());
        SwiperViewController reader = SwiperViewController.getInstance(RuntimeEnvironment.getApplication());
        reader.initCompanyList();
        reader.selectSwiper("bbpos");

        reader.swiper.start("1234");
        // Runs the work the failed start posted, which includes switching to the other reader.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.swiper instanceof NLApSwiperController);
        assertEquals("newland", reader.companyName);
        // The switch keeps the read open, so there is no result yet.
        assertFalse(reader.resultReady);

        // No reader left to try: the error ends the read with its message.
        new SwiperEventListener(reader).onSwiperError(SwiperDriver.START_FAIL);
        assertTrue(reader.resultReady);
        assertEquals(RuntimeEnvironment.getApplication().getString(
                com.evvinia.EvviniaClient.R.string.cswiper_view_java_msg_START_FAIL),
                reader.swiperView.getMessage());
        // Releases the reader controller that the fallback created.
        reader.swiper.deleteInstance();
    }

    /** The reader's dialog shown on its own, with no work behind it, closes without throwing. */
    @Test
    public void plainShownDialogCloses() {
        // The dialog needs the engine's handler to be set before it is shown.
        ClientEngine.getInstance().handler = new Handler(Looper.getMainLooper());
        LoadingDialog dialog = new LoadingDialog(RuntimeEnvironment.getApplication());
        dialog.show();
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
