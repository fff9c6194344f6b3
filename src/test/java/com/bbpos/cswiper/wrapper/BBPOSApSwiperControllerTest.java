/*
 * Drives a real BBPOSApSwiperController under Robolectric. It checks that a swipe started with
 * "12AB" delivers renamed card fields to the listener, and that a reader set to give no card
 * delivers SWIPE_FAIL.
 */
package com.bbpos.cswiper.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvinia.EvviniaClient.swiper.SwiperDriver;
import com.evvinia.EvviniaClient.swiper.SwiperListener;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BBPOSApSwiperControllerTest {
    /**
     * Both fields are written only by Recorder's callbacks and read after the main looper has been
     * idled.
     */
    private HashMap cardInfo;
    private Integer decodeError;

    @After
    public void clearReader() {
        // Clears the reader.card setting so the "none" card set mid-test does not leak into later
        // tests.
        System.clearProperty("reader.card");
    }

    @Test
    public void swipeGivesCardInfoAndBadCardGivesDecodeError() {
        BBPOSApSwiperController swiper = new BBPOSApSwiperController(RuntimeEnvironment.getApplication(),
                new Recorder());

        swiper.start("12AB");
        // start switches to recording at once. Only after a second of looper time does the swipe
        // finish and the state return to idle.
        assertEquals(SwiperDriver.STATE_RECORDING, swiper.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SwiperDriver.STATE_IDLE, swiper.getState());
        assertEquals("6222021234567890123", cardInfo.get("CARD_NO"));
        assertEquals("3012", cardInfo.get("EXPIRY_DATE"));
        assertEquals("ZHANG/SAN", cardInfo.get("CARD_HOLDER_NAME"));
        assertEquals("FFFF9876543210E00001", cardInfo.get("KSN"));
        assertEquals("31324142", cardInfo.get("RANDOM_NO"));
        // The listener sees the track length as the string "40" under LEN_TRACK2, which
        // BBPOSStateCallback copied from track2Length.
        assertEquals("40", cardInfo.get("LEN_TRACK2"));
        assertNotNull(cardInfo.get("ENCODE_TRACKS"));

        // With no card, the test expects SWIPE_FAIL, the code BBPOSStateCallback gives for
        // DECODE_SWIPE_FAIL.
        System.setProperty("reader.card", "none");
        swiper.start("12AB");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.valueOf(SwiperDriver.SWIPE_FAIL), decodeError);
    }

    /**
     * Records only card info and decode errors; every other event is ignored.
     */
    private class Recorder implements SwiperListener {
        public void onCardInfo(HashMap info) { cardInfo = info; }
        public void onDecodeError(int error) { decodeError = error; }
        public void onWaitForSwipe() {}
        public void onDeviceBusy() {}
        public void onSwipeReady() {}
        public void onSwiperStarting() {}
        public void onWaitForDevice() {}
        public void onDecodingStart() {}
        public void onSwiperError(int error) {}
        public void onCardSwipeDetected() {}
        public void onCompanyNameReceived(String ksn) {}
    }
}
