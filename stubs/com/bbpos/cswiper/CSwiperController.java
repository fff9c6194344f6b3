// Stand-in for the BBPOS card reader SDK and device: the members BBPOSApSwiperController and
// BBPOSStateCallback use. The jack and the card come from the shared reader.* system
// properties, read at each call (reader.plugged, reader.card, reader.holder, reader.ksn,
// reader.bdk); bbpos.fail=true makes start and KSN requests fail. Callbacks arrive on the
// Context's main looper, the swipe 500 ms after start and its decode 200 ms later (main-looper
// clock). After a bad swipe the reader waits for the next one until reader.card differs from the
// bad card (checked every 50 ms).
package com.bbpos.cswiper;

import android.content.Context;
import android.os.Handler;

import com.newland.crypto.ByteUtil;
import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;
import com.newland.crypto.DUKPT;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

public class CSwiperController {
    public enum CSwiperControllerState {
        STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING
    }

    public enum DecodeResult {
        DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR,
        DECODE_TRACK1_ERROR, DECODE_TRACK2_ERROR, DECODE_TRACK3_ERROR
    }

    public interface CSwiperStateChangedListener {
        void onCardSwipeDetected();

        void onDecodeCompleted(HashMap decodeData);

        void onDecodeError(DecodeResult decodeResult);

        void onDevicePlugged();

        void onDeviceUnplugged();

        void onError(int errorCode, String message);

        void onGetKsnCompleted(String ksn);

        void onInterrupted();

        void onNoDeviceDetected();

        void onSetMasterKeyCompleted(boolean successful);

        void onTimeout();

        void onWaitingForCardSwipe();

        void onWaitingForDevice();
    }

    static final long SWIPE_DELAY_MS = 500L;
    static final long DECODE_DELAY_MS = 200L;
    static final long CARD_POLL_MS = 50L;

    private final Handler handler;
    private CSwiperStateChangedListener listener;
    private volatile CSwiperControllerState state = CSwiperControllerState.STATE_IDLE;
    private String badCard;

    private CSwiperController(Context context, CSwiperStateChangedListener listener) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    public static CSwiperController createInstance(Context context, CSwiperStateChangedListener listener) {
        return new CSwiperController(context, listener);
    }

    /** Drops pending callbacks; the controller reports nothing afterwards. */
    public void deleteCSwiper() {
        handler.removeCallbacksAndMessages(null);
        state = CSwiperControllerState.STATE_IDLE;
        listener = null;
    }

    /** The stand-in's jack is read at each start and KSN request, so there is nothing to watch. */
    public void setDetectDeviceChange(boolean enable) {
    }

    public boolean isDevicePresent() {
        return !"false".equals(System.getProperty("reader.plugged", "true"));
    }

    public CSwiperControllerState getCSwiperState() {
        return state;
    }

    public void getCSwiperKsn() {
        checkIdle();
        if (!isDevicePresent()) {
            post(() -> listener.onNoDeviceDetected());
        } else if (Boolean.getBoolean("bbpos.fail")) {
            post(() -> listener.onError(-3, "get KSN failed"));
        } else {
            String ksn = ksn();
            post(() -> listener.onGetKsnCompleted(ksn));
        }
    }

    public void setMasterKey(String masterKey, int keyIndex) {
        checkIdle();
        post(() -> listener.onSetMasterKeyCompleted(isDevicePresent()));
    }

    /** Waits for a swipe, then the swipe of reader.card comes in and is decoded. */
    public void startCSwiperWithRandomNumber(String randomNumber) {
        checkIdle();
        if (!isDevicePresent()) {
            post(() -> listener.onNoDeviceDetected());
            return;
        }
        if (Boolean.getBoolean("bbpos.fail")) {
            post(() -> listener.onError(-2, "start failed"));
            return;
        }
        state = CSwiperControllerState.STATE_RECORDING;
        post(() -> listener.onWaitingForCardSwipe());
        handler.postDelayed(() -> swipe(randomNumber), SWIPE_DELAY_MS);
    }

    private void swipe(String randomNumber) {
        if (listener == null)
            return;
        if (card().equals(badCard)) {
            handler.postDelayed(() -> swipe(randomNumber), CARD_POLL_MS);
            return;
        }
        state = CSwiperControllerState.STATE_DECODING;
        listener.onCardSwipeDetected();
        handler.postDelayed(() -> decode(randomNumber), DECODE_DELAY_MS);
    }

    public void stopCSwiper() {
        handler.removeCallbacksAndMessages(null);
        state = CSwiperControllerState.STATE_IDLE;
    }

    private void decode(String randomNumber) {
        state = CSwiperControllerState.STATE_IDLE;
        if (listener == null)
            return;
        String track2 = card();
        int sep = track2.indexOf('=');
        if ("none".equals(track2) || sep < 0) {
            badCard = track2;
            listener.onDecodeError(DecodeResult.DECODE_SWIPE_FAIL);
            return;
        }
        String ksn = ksn();
        byte[] tracks = track2.getBytes(StandardCharsets.US_ASCII);
        byte[] key = DUKPT.calculateDerivedKeyByIPEK(ByteUtil.hexStringToBytes(ksn),
                ByteUtil.hexStringToBytes(System.getProperty("reader.bdk", "0123456789ABCDEFFEDCBA9876543210")));
        byte[] enc = DESUtil.tripleDESEncryptCBC(new DESKey(key),
                Arrays.copyOf(tracks, (tracks.length + 7) / 8 * 8));

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("ksn", ksn);
        data.put("encTracks", ByteUtil.toHexString(enc));
        data.put("track1Length", "0");
        data.put("track2Length", String.valueOf(tracks.length));
        data.put("track3Length", "0");
        data.put("randomNumber", randomNumber);
        // The whole card number, as the Newland reader gives it, so PIN blocks and the server agree.
        data.put("maskedPAN", track2.substring(0, sep));
        data.put("expiryDate", track2.substring(sep + 1, Math.min(sep + 5, track2.length())));
        data.put("cardHolderName", System.getProperty("reader.holder", "ZHANG/SAN"));
        listener.onDecodeCompleted(data);
    }

    private static String card() {
        return System.getProperty("reader.card", "6222021234567890123=30121010000000000000");
    }

    private static String ksn() {
        return System.getProperty("reader.ksn", "FFFF9876543210E00001");
    }

    private void checkIdle() {
        if (state != CSwiperControllerState.STATE_IDLE)
            throw new IllegalStateException("not in IDLE state");
    }

    // The listener is read when the callback runs, so callbacks after deleteCSwiper are dropped.
    private void post(Runnable callback) {
        handler.post(() -> {
            if (listener != null)
                callback.run();
        });
    }
}
