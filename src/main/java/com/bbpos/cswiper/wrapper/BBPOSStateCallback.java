/*
 * Forwards the BBPOS swiper's state events to the listener held in the static
 * BBPOSApSwiperController.stateListener, using that listener's own method names and SwiperDriver's
 * integer codes. A decode result is first checked by its track lengths and then copied field by
 * field into a new map for onCardInfo. Library decode results and negative error numbers are
 * folded into fewer codes. Interruption, master-key completion and waiting-for-device reach no
 * listener method.
 */
package com.bbpos.cswiper.wrapper;

import com.evvinia.EvviniaClient.swiper.SwiperDriver;
import com.bbpos.cswiper.CSwiperController;

import java.util.HashMap;

/**
 * Every callback reads the static stateListener, so events arriving after deleteInstance, or after
 * the wrapper is replaced, are dropped. The owner argument is not kept.
 */
final class BBPOSStateCallback implements CSwiperController.CSwiperStateChangedListener {
    BBPOSStateCallback(BBPOSApSwiperController owner) {
    }

    /**
     * Passed through under the same name, with nothing to translate.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onCardSwipeDetected() {
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onCardSwipeDetected();
        }
    }

    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onDecodeCompleted(HashMap decodeData) {
        if (BBPOSApSwiperController.stateListener != null) {
            // A missing or non-numeric length throws NumberFormatException.
            int track2Length = Integer.parseInt(((String) decodeData.get("track2Length")));
            // Track 3 is parsed before either check, so a missing track3Length throws even when a
            // bad track 2 would have given 1004. A swipe with lengths "40" and "0" passes both
            // checks and reaches the map below.
            int track3Length = Integer.parseInt(((String) decodeData.get("track3Length")));
            // Track 2 is checked first, so a track 2 length of 0 or 255 yields 1004 even when
            // track 3 is also 255. Only a track 3 length of 255 on its own yields 1005. Only after
            // both checks pass are the fields copied under the listener's key names.
            if (track2Length == 0 || track2Length == 255) {
                BBPOSApSwiperController.stateListener.onDecodeError(SwiperDriver.TRACK2_ERROR);
            } else if (track3Length == 255) {
                BBPOSApSwiperController.stateListener.onDecodeError(SwiperDriver.TRACK3_ERROR);
            } else {
                // Only these nine keys reach the listener, renamed. Every other entry of
                // decodeData is dropped, and a key missing from decodeData arrives as a null
                // value.
                HashMap map = new HashMap();
                map.put("KSN", (String) decodeData.get("ksn"));
                map.put("ENCODE_TRACKS", (String) decodeData.get("encTracks"));
                map.put("LEN_TRACK1", (String) decodeData.get("track1Length"));
                map.put("LEN_TRACK2", (String) decodeData.get("track2Length"));
                map.put("LEN_TRACK3", (String) decodeData.get("track3Length"));
                map.put("RANDOM_NO", (String) decodeData.get("randomNumber"));
                map.put("CARD_NO", (String) decodeData.get("maskedPAN"));
                map.put("EXPIRY_DATE", (String) decodeData.get("expiryDate"));
                map.put("CARD_HOLDER_NAME", (String) decodeData.get("cardHolderName"));
                BBPOSApSwiperController.stateListener.onCardInfo(map);
            }
        }
    }

    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onDecodeError(CSwiperController.DecodeResult decodeError) {
        // CRC and communication errors keep the default code 1001
        int errorCode = SwiperDriver.CRC_ERROR;
        // A swipe failure gives 1000 and any single-track error gives 1003. Any other result not
        // named here gives 1006.
        if (decodeError == CSwiperController.DecodeResult.DECODE_SWIPE_FAIL) {
            errorCode = SwiperDriver.SWIPE_FAIL;
        } else if (decodeError != CSwiperController.DecodeResult.DECODE_CRC_ERROR && decodeError != CSwiperController.DecodeResult.DECODE_COMM_ERROR) {
            // A DECODE_TRACK2_ERROR here gives 1003, while a bad track 2 length in
            // onDecodeCompleted gives 1004. The listener can therefore get either code for track
            // 2, depending on which callback fires.
            if (decodeError == CSwiperController.DecodeResult.DECODE_TRACK1_ERROR || decodeError == CSwiperController.DecodeResult.DECODE_TRACK2_ERROR || decodeError == CSwiperController.DecodeResult.DECODE_TRACK3_ERROR) {
                errorCode = 1003;
            } else {
                errorCode = SwiperDriver.UNKNOWN_ERROR;
            }
        }
        // The code is mapped before this check, so with no listener set the mapping is simply
        // discarded.
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onDecodeError(errorCode);
        }
    }

    /**
     * Plugging the device in is reported as onSwiperStarting, and unplugging it (below) as
     * onWaitForDevice.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onDevicePlugged() {
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onSwiperStarting();
        }
    }

    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onDeviceUnplugged() {
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onWaitForDevice();
        }
    }

    /**
     * For example, -4 matches no branch and stays DEFAULT_ERROR; every positive value does the
     * same.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onError(int errorCode, String message) {
        int error = SwiperDriver.DEFAULT_ERROR;
        // Only -2, -3, -6, -7 and -9 get their own codes, 2000 to 2004. Every other value becomes
        // 2005, and the message text is never forwarded.
        if (errorCode == -2) {
            error = SwiperDriver.START_FAIL;
        } else if (errorCode == -3) {
            error = SwiperDriver.GET_KSN_ERROR;
        } else if (errorCode == -6) {
            error = SwiperDriver.INVALID_WORKING_KEYS;
        } else if (errorCode == -7) {
            error = SwiperDriver.WORKING_KEYS_RECEIVE_FAILED;
        } else if (errorCode == -9) {
            error = SwiperDriver.WORKING_KEYS_INPUT_ERROR;
        }
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onSwiperError(error);
        }
    }

    /**
     * The KSN string is handed on unchanged through onCompanyNameReceived, the only place this
     * callback reports it.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onGetKsnCompleted(String ksn) {
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onCompanyNameReceived(ksn);
        }
    }

    /**
     * The listener check guards nothing here, so the event is dropped whether or not a listener is
     * set.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onInterrupted() {
        if (BBPOSApSwiperController.stateListener != null) {
            // 此事件没有对应的回调
        }
    }

    /**
     * A missing device is reported as onDeviceBusy rather than as an error code.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onNoDeviceDetected() {
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onDeviceBusy();
        }
    }

    /**
     * Nothing reads the successful flag, so the listener never learns whether the master key was
     * set.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onSetMasterKeyCompleted(boolean successful) {
        if (BBPOSApSwiperController.stateListener != null) {
            // 此事件没有对应的回调
        }
    }

    /**
     * A timeout is reported as onSwipeReady rather than as an error.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onTimeout() {
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onSwipeReady();
        }
    }

    /**
     * Waiting for a swipe maps straight onto onWaitForSwipe.
     */
    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onWaitingForCardSwipe() {
        if (BBPOSApSwiperController.stateListener != null) {
            BBPOSApSwiperController.stateListener.onWaitForSwipe();
        }
    }

    @Override // com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener
    public final void onWaitingForDevice() {
        if (BBPOSApSwiperController.stateListener != null) {
            // 此事件没有对应的回调
        }
    }
}
