/*
 * Base type for each vendor's reader controller. SwiperViewController picks one and drives it
 * through start, stop, getState, getKSN and isPresent. The driver reports back through the
 * SwiperListener passed to its constructor.
 */
package com.evvinia.EvviniaClient.swiper;

import android.content.Context;

public abstract class SwiperDriver {
    // 读卡器处于空闲状态
    public static final int STATE_IDLE = 0;

    // 读卡器处于等待状态
    public static final int STATE_WAIT_FOR_DEVICE = 1;

    // 读卡器处于正在接受刷卡过程中
    public static final int STATE_RECORDING = 2;

    // 读卡器处于解码过程中
    public static final int STATE_DECODING = 3;

    /**
     * Decode failure codes; SwiperEventListener.onDecodeError maps each to a message.
     */
    public static final int SWIPE_FAIL = 1000;
    public static final int CRC_ERROR = 1001;
    public static final int DEVICE_ERROR = 1002;
    public static final int TRACK1_ERROR = 1003;
    public static final int TRACK2_ERROR = 1004;
    public static final int TRACK3_ERROR = 1005;
    public static final int UNKNOWN_ERROR = 1006;

    /**
     * onSwiperError codes. SwiperEventListener falls back to another reader on START_FAIL,
     * GET_KSN_ERROR and WORKING_KEYS_RECEIVE_FAILED.
     */
    public static final int START_FAIL = 2000;
    public static final int GET_KSN_ERROR = 2001;
    public static final int INVALID_WORKING_KEYS = 2002;
    public static final int WORKING_KEYS_RECEIVE_FAILED = 2003;
    public static final int WORKING_KEYS_INPUT_ERROR = 2004;
    public static final int DEFAULT_ERROR = 2005;

    public SwiperDriver(Context context, SwiperListener swiperListener) {
    }

    public abstract void setMK(String previousMK, int keyIndex);

    public abstract void start(String masterKey);

    public abstract void stop();

    public abstract int getState();

    public abstract void getKSN();

    public abstract boolean isPresent();

    public abstract void deleteInstance();
}
