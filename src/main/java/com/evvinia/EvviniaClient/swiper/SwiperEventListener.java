/*
 * Turns reader callbacks into the shared flags and dialog updates that CardReadLoopTask and
 * WaitResultTask poll. Each selectSwiper call builds a new listener tied to the one controller, so
 * either vendor driver writes the same fields. swipeReady, waitingForDevice and resultReady steer
 * the loops, while cardInfo and result carry the outcome. Start and KSN failures fall back to the
 * next reader left in companyNames and start it again through the handler; other errors end the
 * session with a message.
 */
package com.evvinia.EvviniaClient.swiper;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SwiperEventListener implements SwiperListener {
    final SwiperViewController controller;

    SwiperEventListener(SwiperViewController controller) {
        this.controller = controller;
    }

    /**
     * 表明读卡器已经准备好，等待客户刷卡
     */
    @Override
    public final void onWaitForSwipe() {
        // Saves the reader that just reached waiting-for-swipe under swiperCompany, so
        // selectSwiperByCompany picks it first next time.
        Map<String, Object> prefs = new HashMap<String, Object>();
        prefs.put("companyName", controller.companyName);
        PreferencesUtils.saveAllPreferences(controller.context, "swiperCompany",
                prefs);

        // Clearing swipeReady makes the read loop only sleep while the customer swipes, instead of
        // re-checking reader state and icons.
        this.controller.swipeReady = false;
        this.controller.setStatusIcon(this.controller.waitSwipeDrawable);
    }

    /**
     * 表明读卡器已经在工作过程中，一般是在指定工作时间内连续使用读卡器时会出现
     */
    @Override
    public final void onDeviceBusy() {
        // Keeps both background loops waiting. Of the reader callbacks, only onSwiperStarting
        // clears it.
        this.controller.waitingForDevice = true;
    }

    /**
     * 等待客户刷卡
     */
    @Override
    public final void onSwipeReady() {
        // Makes the read loop check the reader state again; if the reader is idle, the loop
        // restarts it.
        this.controller.swipeReady = true;
    }

    /**
     * 表明读卡器启动过程中
     */
    @Override
    public final void onSwiperStarting() {
        // A start clears any busy or waiting-for-device flag and refills companyNames with both
        // vendor names, so a later start failure can fall back again.
        this.controller.waitingForDevice = false;
        this.controller.swipeReady = true;
        this.controller.initCompanyList();
        this.controller.setStatusIcon(this.controller.progressDrawable);
        this.controller
                .showMessage(this.controller.context
                        .getString(R.string.cswiper_view_java_msg_isStartingSwiper));
    }

    /**
     * 等待读卡器连接
     */
    @Override
    public final void onWaitForDevice() {
        this.controller.waitingForDevice = true;
        this.controller.setStatusIcon(this.controller.waitDeviceDrawable);
    }

    /**
     * 正在从读卡器回读刷卡数据
     */
    @Override
    public final void onDecodingStart() {
        this.controller.showMessage(controller.context
                .getString(R.string.cswiper_view_java_msg_onDecodingStart));
    }

    /**
     * 检测到刷卡
     */
    @Override
    public final void onCardSwipeDetected() {
        // Swipe detected: swipeReady is cleared so the loop stops refreshing the icon, and
        // progress is shown while the card is read.
        this.controller.swipeReady = false;
        this.controller.setStatusIcon(this.controller.progressDrawable);
        this.controller.showMessage(controller.context
                .getString(R.string.cswiper_view_java_msg_onCardSwipeDetected));
    }

    /**
     * 刷卡过程报错
     */
    @Override
    public final void onSwiperError(int errerCode) {
        String errer = null;

        // Retryable failures switch to the first reader left in companyNames and retry on the
        // handler; with the list empty, resultReady ends the session. For example, after
        // startCardReading picks bbpos the list holds only newland. One START_FAIL retries with
        // newland, and a second ends the session unless onSwiperStarting refilled the list in
        // between.
        if (errerCode == SwiperDriver.START_FAIL) {
            if (this.controller.companyNames.size() > 0) {
                this.controller.selectSwiper((String) this.controller.companyNames
                        .get(0));
                this.controller.handler.post(new StartSwiperTask(controller));
            } else {
                this.controller.resultReady = true;
            }
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_START_FAIL);
        } else if (errerCode == SwiperDriver.GET_KSN_ERROR) {
            if (this.controller.companyNames.size() > 0) {
                this.controller.selectSwiper((String) this.controller.companyNames
                        .get(0));
                this.controller.handler.post(new GetKsnTask(controller));
            } else {
                this.controller.resultReady = true;
            }
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_GET_KSN_ERROR);
        } else if (errerCode == SwiperDriver.INVALID_WORKING_KEYS) {
            this.controller.resultReady = true;
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_INVALID_WORKING_KEYS);
        } else if (errerCode == SwiperDriver.WORKING_KEYS_RECEIVE_FAILED) {
            if (this.controller.companyNames.size() > 0) {
                this.controller.selectSwiper((String) this.controller.companyNames
                        .get(0));
                this.controller.handler.post(new StartSwiperTask(controller));
            } else {
                this.controller.resultReady = true;
            }
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_WORKING_KEYS_RECEIVE_FAILED);
        } else if (errerCode == SwiperDriver.WORKING_KEYS_INPUT_ERROR) {
            this.controller.resultReady = true;
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_WORKING_KEYS_INPUT_ERROR);
        } else {
            this.controller.resultReady = true;
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_DEFAULT_ERROR);
        }
        // A retry leaves resultReady as it was, so its message shows only if a result was already
        // flagged; every final failure shows its message with the progress icon.
        if (this.controller.resultReady) {
            this.controller.setStatusIcon(this.controller.progressDrawable);
            this.controller.showMessage(errer);
        }
    }

    @Override
    public final void onCompanyNameReceived(String ksn) {
        // Saves the current reader as preferred, as onWaitForSwipe does, then publishes the KSN
        // and flags the result that WaitResultTask polls for.
        Map<String, Object> prefs = new HashMap<String, Object>();
        prefs.put("companyName", controller.companyName);
        PreferencesUtils.saveAllPreferences(controller.context, "swiperCompany",
                prefs);

        this.controller.result = ksn;
        this.controller.resultReady = true;
    }

    /**
     * 刷卡成功，返回卡片信息
     */
    @Override
    public final void onCardInfo(HashMap swipReslut) {
        // Reads the driver's string values by key. Any missing value becomes an empty string, or
        // "0" for a track length, so all nine JSON keys are present.
        String ksn = (String) swipReslut.get("KSN");
        String encTracks = (String) swipReslut.get("ENCODE_TRACKS");
        String track1Length = (String) swipReslut.get("LEN_TRACK1");
        String track2Length = (String) swipReslut.get("LEN_TRACK2");
        String track3Length = (String) swipReslut.get("LEN_TRACK3");
        String randomNumber = (String) swipReslut.get("RANDOM_NO");
        String maskedPAN = (String) swipReslut.get("CARD_NO");
        String expiryDate = (String) swipReslut.get("EXPIRY_DATE");
        String cardHolderName = (String) swipReslut.get("CARD_HOLDER_NAME");

        JSONObject cardInfo = new JSONObject();
        try {
            cardInfo.put("ksn", ksn != null ? ksn : "");
            cardInfo.put("encTracks", encTracks != null ? encTracks : "");
            cardInfo.put("track1Length", track1Length != null ? track1Length
                    : "0");
            cardInfo.put("track2Length", track2Length != null ? track2Length
                    : "0");
            cardInfo.put("track3Length", track3Length != null ? track3Length
                    : "0");
            cardInfo.put("randomNumber", randomNumber != null ? randomNumber
                    : "");
            cardInfo.put("maskedPAN", maskedPAN != null ? maskedPAN : "");
            cardInfo.put("expiryDate", expiryDate != null ? expiryDate : "");
            cardInfo.put("cardHolderName",
                    cardHolderName != null ? cardHolderName : "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Flagging the result lets the read loop finish once the reader is idle with swipeReady
        // and waitingForDevice clear; it then passes cardInfo to the callback.
        this.controller.cardInfo = cardInfo;
        this.controller.resultReady = true;
    }

    /**
     * 解码出错
     */
    @Override
    public final void onDecodeError(int decodeError) {
        // Maps the decode code to a message. The three track errors share one text, and any other
        // code gets the unknown-error text.
        this.controller.setStatusIcon(this.controller.progressDrawable);
        String errer = "onDecodeError  decodeError " + decodeError;
        if (decodeError == SwiperDriver.SWIPE_FAIL) {
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_BadSwipe);
        } else if (decodeError == SwiperDriver.CRC_ERROR) {
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_CRCError);
        } else if (decodeError == SwiperDriver.DEVICE_ERROR) {
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_CommunicationError);
        } else if (decodeError == SwiperDriver.TRACK1_ERROR) {
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_TRACK_ERROR);
        } else if (decodeError == SwiperDriver.TRACK2_ERROR) {
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_TRACK_ERROR);
        } else if (decodeError == SwiperDriver.TRACK3_ERROR) {
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_TRACK_ERROR);
        } else {
            errer = controller.context
                    .getString(R.string.cswiper_view_java_msg_UnknownDecodeError);
        }

        String msg = "swiperController.getState() : "
                + this.controller.swiper.getState();

        this.controller.setStatusIcon(this.controller.progressDrawable);
        this.controller.showMessage(errer);
        // swipeReady lets the read loop see the reader go idle and restart it for another swipe,
        // after the message has shown for 1 s.
        this.controller.swipeReady = true;
    }
}
