/*
 * Adapts a CSwiperController to the SwiperDriver interface, keeping the controller, its state
 * callback and the app's SwiperListener in static fields, so one device session exists for the
 * whole process. Constructing an instance deletes any earlier controller and creates a new one,
 * and deleteInstance releases it. Every other method works through the static controller, so it
 * must be called after construction and before deleteInstance. Command methods rethrow the
 * controller's IllegalStateException with a fixed message about IDLE state, and getState maps
 * controller states onto SwiperDriver constants.
 */
package com.bbpos.cswiper.wrapper;

import android.content.Context;

import com.evvinia.EvviniaClient.swiper.SwiperDriver;
import com.evvinia.EvviniaClient.swiper.SwiperListener;
import com.bbpos.cswiper.CSwiperController;

public final class BBPOSApSwiperController extends SwiperDriver {
    /**
     * Static, so the most recently constructed instance owns the one controller that every
     * instance calls.
     */
    private static CSwiperController controller = null;
    private static CSwiperController.CSwiperStateChangedListener listener = null;
    /**
     * Package-visible, so other classes in this package can reach the listener the app passed in.
     */
    static SwiperListener stateListener = null;

    public BBPOSApSwiperController(Context c, SwiperListener swiperListener) {
        super(c, swiperListener);
        if (c == null) {
            throw new IllegalArgumentException("Context is null");
        } else if (swiperListener == null) {
            throw new IllegalArgumentException("ApSwiperStateChangedListener is null");
        } else {
            // Deletes an earlier instance's controller before creating a new one, so only one
            // CSwiperController exists at a time.
            if (controller != null) {
                controller.deleteCSwiper();
                controller = null;
                listener = null;
                stateListener = null;
            }
            stateListener = swiperListener;
            // The callback is given this driver, so controller events are tied to the instance
            // that created the controller.
            listener = new BBPOSStateCallback(this);
            controller = CSwiperController.createInstance(c, listener);
            controller.setDetectDeviceChange(true);
        }
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final void deleteInstance() {
        // The null check lets deleteInstance run more than once, or run after a failed
        // construction, without error.
        if (controller != null) {
            controller.deleteCSwiper();
            controller = null;
        }
        listener = null;
        stateListener = null;
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final void getKSN() {
        try {
            controller.getCSwiperKsn();
        } catch (IllegalStateException e) {
            // Replaces the controller's exception with a fixed message and does not keep the
            // original as its cause.
            throw new IllegalStateException("BBPOSApSwiperController is not in IDLE state");
        }
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final boolean isPresent() {
        return controller.isDevicePresent();
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final void setMK(String key, int idx) {
        try {
            controller.setMasterKey(key, idx);
        } catch (IllegalStateException e) {
            throw new IllegalStateException("BBPOSApSwiperController is not in IDLE state");
        } catch (IllegalArgumentException e) {
            // Argument errors from the controller, such as a bad key or index, pass through
            // unchanged.
            throw e;
        }
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final void start(String randomNo) {
        try {
            // Hex-encode each character of the random number
            StringBuilder sb = new StringBuilder();
            // Each character becomes its code value in hex with no padding, so "12" gives "3132";
            // characters below 0x10 produce a single digit.
            for (char c : randomNo.toCharArray()) {
                sb.append(Integer.toHexString(c));
            }
            controller.startCSwiperWithRandomNumber(sb.toString());
        } catch (IllegalStateException e) {
            throw new IllegalStateException("BBPOSApSwiperController is not in IDLE state");
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final void stop() {
        try {
            controller.stopCSwiper();
        } catch (IllegalStateException e) {
            throw new IllegalStateException("BBPOSApSwiperController is not in IDLE state");
        }
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final int getState() {
        // IDLE is the default, so any controller state not matched below, idle included, is
        // reported as STATE_IDLE.
        int apState = STATE_IDLE;
        CSwiperController.CSwiperControllerState state = controller.getCSwiperState();
        if (state == CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_DEVICE) {
            apState = STATE_WAIT_FOR_DEVICE;
        } else if (state == CSwiperController.CSwiperControllerState.STATE_RECORDING) {
            apState = STATE_RECORDING;
        } else if (state == CSwiperController.CSwiperControllerState.STATE_DECODING) {
            apState = STATE_DECODING;
        }
        return apState;
    }
}
