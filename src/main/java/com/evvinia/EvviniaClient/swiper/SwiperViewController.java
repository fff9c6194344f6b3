/*
 * Shared controller for a card-reader session. It owns the progress dialog, the chosen vendor
 * driver, and the flags that SwiperEventListener and the background tasks exchange.
 * startCardReading collects card data, and WaitResultTask fetches the KSN; both report through the
 * callback set by setResultCallback. Dialog and driver work runs directly on the UI thread, or is
 * otherwise posted to the ClientEngine handler through small Runnable classes.
 */
package com.evvinia.EvviniaClient.swiper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.LoadingDialog;
import com.evvinia.EvviniaClient.util.PreferencesUtils;
import com.evvinia.EvviniaClient.util.ThreadUtils;
import com.bbpos.cswiper.wrapper.BBPOSApSwiperController;
import com.newland.mobjack.NLApSwiperController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SwiperViewController {
    // 等待刷卡状态下的图标
    public Drawable waitSwipeDrawable;

    // 等待读卡器状态下，读卡器背景图标
    public Drawable waitDeviceDrawable;

    // 刷卡过程中，取消按钮的图标
    public Drawable cancelDrawable;

    // 设置加载刷新的图标
    public Drawable progressDrawable;

    /**
     * Icon last applied, so applyStatusIcon does not restart the same animation; startCardReading
     * resets it to null.
     */
    public Drawable currentDrawable;

    // 刷卡器读取、刷卡、解码等操作过程中，承接操作过程中响应信息显示的UI容器
    public LoadingDialog swiperView;
    public SwiperDriver swiper;
    public JSONObject cardInfo;
    public String result;
    /**
     * Key passed to the driver's start; StartSwiperTask does nothing while it is null.
     */
    public String pendingData;

    /**
     * Readers still untried this session. selectSwiper removes each chosen name, and the error
     * fallback takes the first one left.
     */
    List companyNames;
    String companyName;
    public Handler handler;
    public Context context;

    public SwiperResultCallback callback;
    public String callbackTag;

    /**
     * Flags shared by listener callbacks, the cancel task and the background loops, which poll
     * them every 400 ms or 1 s.
     */
    boolean resultReady;
    boolean swipeReady;
    boolean waitingForDevice;
    boolean stopRequested;
    private final String logTag = "CSwiperViewController";

    public static SwiperViewController instance;

    private final int pollIntervalMs = 400;
    private final int timeoutMs = 1000;

    private final String bbposName = "bbpos";
    private final String newlandName = "newland";

    /**
     * Creates the instance on first use. Every call rebinds it to the given context and rebuilds
     * the dialog and drawables, so the latest caller's context is the one in use.
     */
    public static SwiperViewController getInstance(Context context) {
        if (null == instance) {
            instance = new SwiperViewController(context);
        }
        instance.context = context;
        instance.initViews();
        return instance;
    }

    private SwiperViewController(Context context) {
        super();
        this.context = context;
        this.handler = ClientEngine.getInstance().handler;
    }

    /**
     * 启动刷卡流程：选择读卡器并在后台等待刷卡结果
     */
    public final void startCardReading() {
        currentDrawable = null;
        if (null == swiperView) {
            initViews();
        }
        // Refills companyNames before choosing a reader; after selection, the list holds only the
        // reader not chosen, ready for fallback.
        initCompanyList();
        ensureSwiperSelected();

        // A present reader gets progress and the starting message, otherwise the wait-for-device
        // icon; the read loop then runs while the dialog shows.
        if (swiper.isPresent()) {
            setStatusIcon(progressDrawable);
            showMessage(this.context
                    .getString(R.string.cswiper_view_java_msg_isStartingSwiper));
        } else {
            setStatusIcon(waitDeviceDrawable);
        }
        swiperView.showWhileExecuting(new CardReadLoopTask(this));
    }

    public final void ensureSwiperSelected() {
        if (ThreadUtils.isUiThread(Thread.currentThread()))
            selectSwiperByCompany();
        else
            handler.post(new SelectSwiperTask(this));
    }

    /**
     * Uses the reader the listener saved under swiperCompany, or bbpos when none is stored.
     */
    void selectSwiperByCompany() {
        Map<String, Object> prefs = PreferencesUtils.getAllPreferences(context,
                "swiperCompany");
        Object val = prefs.get("companyName");
        selectSwiper(val != null ? (String) val : bbposName);
    }

    /**
     * Builds a new driver for bbpos or newland, each with its own listener. Any other name keeps
     * the current driver, but still becomes companyName and is removed from the list.
     */
    void selectSwiper(String companyName) {
        if (bbposName.equals(companyName))
            this.swiper = new BBPOSApSwiperController(
                    this.context.getApplicationContext(),
                    new SwiperEventListener(this));
        else if (newlandName.equals(companyName))
            this.swiper = new NLApSwiperController(
                    this.context.getApplicationContext(),
                    new SwiperEventListener(this));

        this.companyName = companyName;
        this.companyNames.remove(companyName);
    }

    public void setStatusIcon(Drawable drawable) {
        if (ThreadUtils.isUiThread(Thread.currentThread()))
            applyStatusIcon(drawable);
        else
            handler.post(new ApplyIconTask(this, drawable));
    }

    /**
     * Clears the message, then changes the animation and cancel button only when the icon differs
     * from currentDrawable. The progress icon hides cancel, and both waiting icons show it;
     * nothing happens without a dialog.
     */
    void applyStatusIcon(Drawable drawable) {
        if (null != swiperView) {
            swiperView.setMessage(null);
            if (!drawable.equals(currentDrawable)) {
                if (drawable.equals(progressDrawable)) {
                    swiperView.setAnimation(progressDrawable, 45, 45);
                    swiperView.hideCancelButton();
                } else if (drawable.equals(waitDeviceDrawable)) {
                    swiperView.setAnimation(waitDeviceDrawable, 223, 238);
                    swiperView.setCancelButton(cancelDrawable, 28, 28);
                } else if (drawable.equals(waitSwipeDrawable)) {
                    swiperView.setAnimation(waitSwipeDrawable, 223, 238);
                    swiperView.setCancelButton(cancelDrawable, 28, 28);
                }
                currentDrawable = drawable;
            }
        }
    }

    void showMessage(String message) {
        if (null != swiperView) {
            if (ThreadUtils.isUiThread(Thread.currentThread()))
                showMessageNow(message);
            else
                this.handler.post(new ShowMessageTask(this, message));
        }
    }

    void showMessageNow(String message) {
        swiperView.setMessage(message);
    }

    public void setResultCallback(SwiperResultCallback callback, String tag) {
        this.callback = callback;
        this.callbackTag = tag;
    }

    /**
     * Replaces the list with both vendor names, bbpos first, which makes bbpos the first fallback
     * whenever newland is the active reader.
     */
    public void initCompanyList() {
        companyNames = new ArrayList();
        companyNames.add(bbposName);
        companyNames.add(newlandName);
    }

    public void stopSwiper() {
        if (ThreadUtils.isUiThread(Thread.currentThread()))
            stopSwiperNow();
        else
            handler.post(new StopSwiperNowTask(this));
    }

    void stopSwiperNow() {
        if (swiper != null && swiper.getState() != SwiperDriver.STATE_IDLE)
            swiper.stop();
    }

    /**
     * Loads the four icons and builds a new dialog whose cancel action runs CancelSwiperTask;
     * called by getInstance on every call and by startCardReading when no dialog exists.
     */
    public void initViews() {
        progressDrawable = this.context.getResources().getDrawable(
                R.drawable.animation_dialog_progress);
        waitDeviceDrawable = this.context.getResources().getDrawable(
                R.drawable.animation_wait_for_device);
        waitSwipeDrawable = this.context.getResources().getDrawable(
                R.drawable.animation_wait_for_swipe);
        cancelDrawable = this.context.getResources().getDrawable(
                R.drawable.cancel);

        swiperView = new LoadingDialog(this.context);

        // Set the cancel action to stop the background task.
        swiperView.setCancelAction(new CancelSwiperTask(this));
    }
}
