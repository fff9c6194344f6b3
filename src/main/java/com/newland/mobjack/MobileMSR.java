package com.newland.mobjack;

import android.content.Context;

import com.evvinia.EvviniaClient.swiper.SwiperListener;
import com.newland.mobjack.inner.AudioCardReader;

/**
 * SDK Interface Definitions
 *
 * @version 3.2.2
 *
 */
public abstract class MobileMSR {
	public static final String NLMSR_SDK_VERSION="3.2.2";

	private static MobileMSR instance=null;
	/**
	 * Creates the shared SDK instance, or returns the existing one.
	 * @param context
	 *     The context of an activity or the context of an application.
	 * @return
	 *     The shared instance.
	 **/
	public static MobileMSR newInstance(Context context) {
		// Double-checked lazy creation. Later calls ignore their context and return the first
		// instance, which is always an AudioCardReader.
		if(instance==null) {
			synchronized(MobileMSR.class) {
				if(instance==null) {
					instance=new AudioCardReader(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Stops the card swiper and releases the shared SDK instance.
	 **/
	public void deleteCSwiper() {
		stopCSwiper();
		// The reader is stopped before the shared instance is cleared, so the next newInstance
		// builds a fresh reader.
		instance=null;
	}

	/**
	 * Reports whether the device change detection is turned on.
	 *
	 * @return
	 *     True if the device change detection is turned on.
	 **/
	public abstract boolean detectDeviceChange();

	/**
	 * Retrieves the KSN-Key Serial Number used in Dukpt Key Management.
	 *
	 * @return
	 *     None.
	 **/
	public abstract void getCSwiperKsn();

	/**
	 * The base class keeps no listener and returns null; AudioCardReader overrides this to return
	 * the registered one.
	 */
	protected SwiperListener getDelegate() {
		return null;
	}

	/**
	 *
	 * Reports the status of the card reading controller.
	 *
	 * @return
	 *     Returns an integer which indicates the device state.
	 **/
	public abstract int getState();

	/**
	 * Verifies that the reader is plugged into the headset jack.
	 *
	 * @return
	 *     True - Reader plugged in.
	 *     False - Reader not plugged in.
	 **/
	public abstract boolean isDevicePresent();

	/**
	 * Registers a SwiperListener interface.
	 *
	 * @return
	 *     None.
	 **/
	public abstract void register(SwiperListener listener);

	/**
	 *
	 * Sends a command to the connected CSwiper device.
	 *
	 * @param command A byte array containing the command.
	 * @return True if the command was handed to the sender.
	 */
	public abstract boolean sendCommand(byte[] command);

	/**
	 * No-op in the base class; AudioCardReader overrides it to store the listener.
	 */
	protected void setDelegate(SwiperListener listener) {
	}

	/**
	 * Turns off or on (enables or disables) the device change detection.
	 *
	 * @param enable - A boolean flag to indicate whether or not device change
	 *               detection should be activated.
	 **/
	public abstract void setDetectDeviceChange(boolean enable);

	/**
	 * Starts the card-reading controller, enabling it to initiate the card swipe
	 * operation.
	 *
	 * @param startArgument
	 *     The start argument.
	 *
	 * @return
	 *     None.
	 **/
	public abstract void startCSwiper(String startArgument);

	/**
	 * Stops the card reader from carrying out further card swipe operations.
	 *
	 * @return
	 *     None.
	 **/
	public abstract void stopCSwiper();
}
