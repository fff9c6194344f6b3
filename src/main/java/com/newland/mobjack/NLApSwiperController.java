/*
 * Adapts the shared MobileMSR instance to the SwiperDriver interface. The constructor fetches that
 * instance and registers the listener on it, and each driver call then forwards to the reader.
 */
package com.newland.mobjack;

import android.content.Context;

import com.evvinia.EvviniaClient.swiper.SwiperDriver;
import com.evvinia.EvviniaClient.swiper.SwiperListener;

/**
 * This class wraps MobileMSR as a CSwiper device.
 *
 */
public class NLApSwiperController extends SwiperDriver {
private MobileMSR reader=null;
	/**
	 * Constructor.
	 * @param context Android context.
	 * @param listener Swiper status listener.
	 */
	public NLApSwiperController(Context context, SwiperListener listener) {
		super(context, listener);
		// The field initializer runs after super returns, so reader is always null here and the
		// shared instance is always fetched.
		if(reader==null) {
			reader=MobileMSR.newInstance(context);
			reader.register(listener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteInstance() {
		if(reader!=null)
			reader.deleteCSwiper();
		reader=null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void getKSN() {
		// Only deleteInstance and setMK check reader for null, so this call and the other
		// forwarding methods must not run after deleteInstance.
		reader.getCSwiperKsn();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getState() {
		return reader.getState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPresent() {
		return reader.isDevicePresent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMK(String mkValue, int keyId) {
		// mkValue is read as hex, two characters per byte: 32 characters give 16 key bytes after
		// the 0x9C tag, 17 bytes in all.
		byte[] cmd=new byte[mkValue.length()/2+1];
		cmd[0]=(byte)(0x9c);
		System.arraycopy(ByteUtils.hexString2ByteArray(mkValue),
			0, cmd, 1, mkValue.length()/2);
		if(reader!=null)
			reader.sendCommand(cmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start(String argument) {
		reader.startCSwiper(argument);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() {
		reader.stopCSwiper();
	}
}
