package com.bbpos.cswiper.wrapper;

import android.content.Context;

import com.evvinia.EvviniaClient.swiper.SwiperDriver;
import com.evvinia.EvviniaClient.swiper.SwiperListener;
import com.bbpos.cswiper.CSwiperController;

/**
 * controller, listener and stateListener are static, so only one wrapper is live at a time.
 * Building a new one deletes the previous device controller and detaches the old listener.
 */
public final class BBPOSApSwiperController extends SwiperDriver {
    private static CSwiperController controller = null;
    private static CSwiperController.CSwiperStateChangedListener listener = null;
    static SwiperListener stateListener = null;

    public BBPOSApSwiperController(Context c, SwiperListener listener2) {
        // super runs before the null checks, so the superclass may still receive null arguments.
        super(c, listener2);
        if (c == null) {
            throw new IllegalArgumentException("Context is null");
        } else if (listener2 == null) {
            throw new IllegalArgumentException("ApSwiperStateChangedListener is null");
        } else {
            if (controller != null) {
                controller.deleteCSwiper();
                controller = null;
                listener = null;
                stateListener = null;
            }
            // stateListener is assigned before createInstance, so any callback raised from then on
            // reaches it.
            stateListener = listener2;
            listener = new BBPOSApSwiperController$Callback(this, (byte) 0);
            controller = CSwiperController.createInstance(c, listener);
            controller.setDetectDeviceChange(true);
        }
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final void deleteInstance() {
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
            // Rethrown with a fixed message, and the original exception is not attached as the
            // cause.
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
        } catch (IllegalArgumentException e2) {
            throw e2;
        }
    }

    @Override // com.evvinia.EvviniaClient.swiper.SwiperDriver
    public final void start(String randomNo) {
        try {
            // Hex-encode each character of the random number
            StringBuilder sb = new StringBuilder();
            char[] charArray = randomNo.toCharArray();
            for (char c : charArray) {
                sb.append(Integer.toHexString(c));
            }
            controller.startCSwiperWithRandomNumber(sb.toString());
        } catch (IllegalStateException e) {
            throw new IllegalStateException("BBPOSApSwiperController is not in IDLE state");
        } catch (IllegalArgumentException e2) {
            throw e2;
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
        // WAITING_FOR_DEVICE maps to 1, RECORDING to 2 and DECODING to 3; every other state maps
        // to 0.
        int apState = 0;
        CSwiperController.CSwiperControllerState state = controller.getCSwiperState();
        if (state == CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_DEVICE) {
            apState = 1;
        } else if (state == CSwiperController.CSwiperControllerState.STATE_RECORDING) {
            apState = 2;
        } else if (state == CSwiperController.CSwiperControllerState.STATE_DECODING) {
            apState = 3;
        }
        return apState;
    }
}
