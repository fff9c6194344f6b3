package com.evvinia.EvviniaClient.swiper;

import java.util.HashMap;

/**
 * Reader event callbacks. SwiperEventListener turns them into the controller flags that the
 * background loops poll.
 */
public interface SwiperListener {
    /**
     * 表明读卡器已经准备好，等待客户刷卡
     */
    public void onWaitForSwipe();

    /**
     * 表明读卡器已经在工作过程中，一般是在指定工作时间内连续使用读卡器时会出现
     */
    public void onDeviceBusy();

    /**
     * 等待客户刷卡
     */
    public void onSwipeReady();

    /**
     * 表明读卡器启动过程中
     */
    public void onSwiperStarting();

    /**
     * 等待读卡器连接
     */
    public void onWaitForDevice();

    /**
     * 正在从读卡器回读刷卡数据
     */
    public void onDecodingStart();

    /**
     * 刷卡过程报错
     */
    public void onSwiperError(int errer);

    /**
     * 检测到刷卡
     */
    public void onCardSwipeDetected();

    /**
     * In SwiperEventListener this saves the reader choice and publishes the KSN as the
     * result, ending WaitResultTask's wait.
     */
    public void onCompanyNameReceived(String ksn);

    /**
     * 刷卡成功，返回卡片信息
     */
    public void onCardInfo(HashMap swipReslut);

    /**
     * 解码出错
     */
    public void onDecodeError(int decodeError);
}
