package com.newland.mobjack.inner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evvinia.EvviniaClient.swiper.SwiperListener;
import com.newland.mobjack.MobileMSR;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The MobileMSR implementation. It owns the recorder, sync detector, decoder, command sender and
 * headset monitor; all but the recorder share one CardSwipeSession.
 */
public final class AudioCardReader extends MobileMSR {
	// 空闲
	static final int RS_IDLE=0;
	static final int RS_STOP=1;
	// 正在接收数据
	static final int RS_START=2;
	// 耳机未插入
	static final int RS_DETECT=3;

	// 刷卡控制器超时（毫秒）
	static final int RX_TIMEOUT=7000;
	// 获取KSN的等待时间（毫秒）
	static final int RX_GET_KSN_DELAY=3500;

	/**
	 * Communication channel id.
	 */
	static final int CIRCUMAMBIENT_SND_OUT=1;
	// AudioRecorder
	AudioRecorder recorder;
	// 刷卡命令发送机
	CommandSender sender;

	// Android context
	private Context context;
	// Timer和TimerTask用于计时
	private Timer timeoutTimer=null;
	private TimerTask timeoutTask=null;
	// reader channel
	private int readerType=CIRCUMAMBIENT_SND_OUT;

	// SwiperListener
	private SwiperListener listener=null;

	// 刷卡控制器，负责刷卡、接收数据
	CardSwipeSession controller=null;
	// 冗余次数
	int retryCount=0;
	/**
	 * getState reports state, while phase tracks start progress. Both use the RS_* values.
	 */
	int state=RS_IDLE;
	// 当前工作阶段
	int phase;

	String startArgument = "";

	boolean deviceChangeDetection;
	boolean ksnRequest=false;

	String lastMessage="";

	/**
	 * 耳机插拔状态检测器
	 */
	HeadsetMonitor headsetMonitor;

	// 耳机桩敏感器
	private HeadsetReceiver headsetReceiver;

	// 耳机是否插上
	boolean headsetPlugged=false;

	// 同步检测器
	private SyncDetector synchronizer;

	// 解码器
	private AudioDecoder decoder;

	public AudioCardReader(Context context) {
		this(context, CIRCUMAMBIENT_SND_OUT);
	}

	/**
	 * Only CIRCUMAMBIENT_SND_OUT is accepted; any other type throws.
	 */
	private AudioCardReader(Context context, int type) {
		if(type!=CIRCUMAMBIENT_SND_OUT)
			throw new IllegalStateException("Reader Type Error");

		readerType=type;

		this.context = context;
		controller=new CardSwipeSession(this, context);

		initialize();
	}
	// 初始化各个组件，只在构造时调用
	private void initialize() {
		if(controller.isVerbose()){
			System.out.println("MANUFACTURER: "+ Build.MANUFACTURER );
			System.out.println("BRAND       : "+ Build.BRAND );
			System.out.println("PRODUCT     : "+ Build.PRODUCT );
			System.out.println("MODEL       : "+ Build.MODEL );
			System.out.println("BOARD       : "+ Build.BOARD );
			System.out.println("DEVICE      : "+ Build.DEVICE );
			System.out.println("DISPLAY     : "+ Build.DISPLAY );
		}

		state=RS_IDLE;
		phase=RS_IDLE;

		// The recorder is created first because SyncDetector and AudioDecoder take it in their
		// constructors.
		recorder=new AudioRecorder();
		synchronizer=new SyncDetector(controller, recorder);
		headsetMonitor=new HeadsetMonitor(controller);
		decoder=new AudioDecoder(controller, recorder);
    sender = new CommandSender(controller);
		setDetectDeviceChange(true);
		// The receiver is registered once per instance and removed in deleteCSwiper.
		registerHeadsetReceiver();
	}

	// 将数据传递给刷卡器的监听器
	final void notifyKsn(String ksn) {
		if(listener!=null)
			listener.onCompanyNameReceived(ksn);
	}
	/**
	 * 刷卡第一个函数，判断手机耳机是否插入，如果插入了才开始接收数据
	 *
	 * */
	private boolean beginSwipe(boolean ksnRequest) {
		boolean loaded=false;
		// Runs only when state is RS_IDLE; otherwise it does nothing and returns false. The KSN is
		// reset to "" so TimeoutTask can tell whether one arrived.
		if(state==RS_IDLE) {
			controller.ksn=""; // KSN Initialization
			controller.keyRequested=false; // Key Request Initialization
			this.ksnRequest=ksnRequest;

			headsetMonitor.start();
			// With no headset, phase becomes RS_DETECT, nothing starts, and the method returns
			// false.
			if(!isDevicePresent()) {
				// 耳机没有插入
				phase=RS_DETECT;
			}
			else {
				// Normal starts restart reading on the controller; KSN requests (ksnRequest) skip
				// this.
				if(!ksnRequest) {
					controller.restartReading();
				}
				// 启动接收数据
				loaded=startListening();
			}
		}
		return loaded;
	}

	// 刷卡控制器超时控制
	private void scheduleTimeout(boolean ksnRequest) {
		if(timeoutTimer!=null)
			cancelTimeout();

		timeoutTimer=new Timer();
		timeoutTask=new TimeoutTask(this, ksnRequest);
		// Fires once after 7000 ms. ksnRequest selects the error that TimeoutTask reports.
		timeoutTimer.schedule(timeoutTask, RX_TIMEOUT);
	}

	private boolean startListening() {
		// A phase of RS_START or RS_STOP means the session has already started, and false is
		// returned.
		if(phase!=RS_START&&phase!=RS_STOP) { // Avoid repetitive call.
			phase=RS_START;
			retryCount=0;   // retryCount is restarted.
			if(readerType==CIRCUMAMBIENT_SND_OUT) {
				scheduleTimeout(ksnRequest);
				// 重置AudioRecorder
				recorder.reset();
				// SyncDetector 同步检测器
				synchronizer.start();
				// AudioDecoder, decoder，解码信号
				decoder.startDecoding();
				// 启动命令发送机
				sender.start();

				// A second, shorter controller timer of 3500 ms, separate from the 7000 ms reader
				// timeout.
				controller.scheduleTimeout(RX_GET_KSN_DELAY);
			}

			return true;
		}
		else {
			return false;
		}
	}

	// 注册耳机插拔广播接收器
	private void registerHeadsetReceiver() {
		try {
			if(headsetReceiver==null) {
				headsetReceiver=new HeadsetReceiver(this);

				IntentFilter filter=new IntentFilter();
				filter.addAction(Intent.ACTION_HEADSET_PLUG);
				filter.addAction(Intent.ACTION_MEDIA_BUTTON);
				// The top priority lets this receiver get the ordered media-button broadcast first
				// and abort it.
				filter.setPriority(Integer.MAX_VALUE);

				context.registerReceiver(headsetReceiver, filter);
			}
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	final void notifyHeadsetPlug(boolean plugged) {
		if (listener!=null) {
			// 此事件没有对应的回调
		}
	}

	private void unregisterHeadsetReceiver() {
		try {
			if(headsetReceiver!=null)
				context.unregisterReceiver(headsetReceiver);

			headsetReceiver=null;
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 取消超时计时
	 */
	final void cancelTimeout() {
		// The timer is cancelled whether or not its task has run already, so its thread ends.
		if(timeoutTask!=null) {
			timeoutTask.cancel();
			timeoutTimer.purge();
			timeoutTimer.cancel();

			timeoutTask=null;
			timeoutTimer=null;
		}
	}

	/*
	 * Message Dispatcher
	 * ========================================================================
	 */

	/**
	 * 刷卡开始通知
	 */
	final void notifySwiperStarting() {
		// Each notify method forwards to at most one listener callback.
		if(listener!=null)
			listener.onSwiperStarting();
	}

	final void notifyWaitForDevice() {
		if(listener!=null)
			listener.onWaitForDevice();
	}

	final void notifyHeadsetPlugged() {
		if(listener!=null) {
			// 此事件没有对应的回调
		}
	}

	/**
	 * Notifies the registered listeners that the device is busy.
	 */
	final void notifyDeviceBusy() {
		if(listener!=null)
			listener.onDeviceBusy();
	}

	final void notifyWaitForSwipe() {
		if(listener!=null)
			listener.onWaitForSwipe();
	}

	final void notifyCardSwipeDetected() {
		if(listener!=null)
			listener.onCardSwipeDetected();
	}

	final void notifyDecodingStart() {
		if(listener!=null)
			listener.onDecodingStart();
	}

	final void notifyCardInfo() {
		// result is cleared even without a listener, so a result is delivered at most once.
		if(listener!=null&&controller.result!=null)
			listener.onCardInfo(controller.result);
		controller.result=null;
	}

	final void notifyDecodeError() {
		// lastError must be non-null here; it is cleared after delivery.
		if(listener!=null)
			listener.onDecodeError(controller.lastError.code);
		controller.lastError=null;
	}

	/**
	 * 报告读卡错误
	 */
	final void notifySwiperError() {
		// swiperError must be non-null here; it is cleared after delivery.
		if(listener!=null)
			listener.onSwiperError(controller.swiperError.code);
		controller.swiperError=null;
	}

	final void notifyIdle() {
		if(listener!=null) {
			// 此事件没有对应的回调
		}
	}

	/**
	 * Reports the device status.
	 * The reader is ready to be used now.
	 */
	final void notifySwipeReady() {
		if(listener!=null)
			listener.onSwipeReady();
	}

	@Override
	public final void deleteCSwiper() {
		// The reader stops, then the headset receiver is unregistered, then the shared instance is
		// cleared.
		stopCSwiper();
		unregisterHeadsetReceiver();
		super.deleteCSwiper();
	}

	@Override
	public final boolean detectDeviceChange() {
		return deviceChangeDetection;
	}

	/**
	 * Starts reading in order to obtain the KSN.
	 */
	@Override
	public final void getCSwiperKsn() {
		// Any session in progress is stopped first, because beginSwipe acts only from RS_IDLE.
		if(phase!=RS_IDLE)
			stopCSwiper();

		beginSwipe(true);
	}

	@Override
	protected final SwiperListener getDelegate() {
		return listener;
	}

	@Override
	public final int getState() {
		return state;
	}

	/**
	 * Verifies whether the reader is plugged into the headset jack.
	 */
	@Override
	public final boolean isDevicePresent() {
		// registerReceiver with a null receiver registers nothing and returns the sticky
		// headset-plug intent.
		final IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		return HeadsetMonitor.isHeadsetPlugged(
			context.registerReceiver(null, filter));
	}

	@Override
	public final void register(SwiperListener listener) {
		this.listener=listener;
	}

	/**
	 * Sends a command to the device if the sender is ready.
	 */
	@Override
	public final boolean sendCommand(byte [] command) {
		boolean success=false;
		// Nothing is sent, and false is returned, when the sender is missing or not ready.
		if(sender!=null&&sender.isReady()) {
			recorder.reset(); // Resets the recorder before sending the command.
			sender.send(command);

			// Each sent command arms the controller's card timeout.
			controller.scheduleCardTimeout();
			success=true;
		}
		return success;
	}

	@Override
	protected final void setDelegate(SwiperListener listener) {
		this.listener=listener;
	}

	/**
	 * Turns on or off the device change detector.
	 */
	@Override
	public final void setDetectDeviceChange(boolean enable) {
		deviceChangeDetection = enable;
	}

	/**
	 * 启动刷卡
	 */
	@Override
	public final void startCSwiper(String argument) {
		startArgument = argument;
		beginSwipe(false);
	}

	/**
	 * Stops to read from the card reader. 
	 */
	@Override
	public final void stopCSwiper() {
		// Does nothing when phase is already RS_IDLE.
		if(phase!=RS_IDLE) {
			controller.powerOn=false;
			controller.errorCount=0;
			controller.keyRequested=false;

			cancelTimeout();
			// For KSN requests, state and phase go idle before the components stop; for normal
			// starts, only after.
			if(ksnRequest) {
				state = RS_IDLE;
				phase = RS_IDLE;
			}
			// Finishes decoding
			decoder.stopDecoding();
			headsetMonitor.stop();
			if (sender!=null&&sender.isReady()) {
				sender.stop();
			}
			// 同步检测器退出
			if(synchronizer.isRunning())
				synchronizer.stop();

			if(!ksnRequest) {
				state=RS_IDLE;
				phase=RS_IDLE;
			}
			try {
				// Blocks the caller for 200 ms. From TimeoutTask this delay falls on the Timer
				// thread.
				Thread.sleep(200);
			}
			catch(InterruptedException exception) {
				exception.printStackTrace();
			}
		}
	}
}
