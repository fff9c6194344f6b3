/*
 * Turns frames from the audio card reader into session events for its AudioCardReader controller.
 * onResponse dispatches each frame of a successful response on its byte 3. Power-on replies record
 * the ksn and then either start a swipe or report the ksn, and a card-data reply is parsed into
 * the result map handed to onResult. Errors are stored in swiperError or lastError before the
 * controller is notified, so listeners can read them afterwards. Timeouts go through the
 * controller's HeadsetMonitor, whose state picks abortRead, finish or retry when the time runs
 * out.
 */
package com.newland.mobjack.inner;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.newland.mobjack.ByteUtils;
import com.newland.mobjack.MobileMSR;

import java.util.HashMap;

final class CardSwipeSession {
	/**
	 * Written just before notifySwiperError, so it holds the latest swiper error when the
	 * controller is told.
	 */
	ErrorCode swiperError;
	/**
	 * Counts failed responses outside a KSN request, going from 1 up to 6 and then back to 0.
	 */
	int errorCount;
	/**
	 * Null until a card-data frame is parsed; startReadTimeout sets it back to null.
	 */
	HashMap result;
	private Context context;
	/**
	 * Upper-case hex of 16 bytes (32 characters), or empty until a power-on reply of at least 23
	 * bytes arrives; reportError checks for the empty value.
	 */
	String ksn;
	byte[] pendingData;
	final AudioCardReader controller;
	boolean keyRequested;
	/**
	 * Set by the first power-on reply; failed responses are reported only after it is set, and
	 * retry does nothing once it is true.
	 */
	boolean powerOn;
	SwipeError lastError;

	public CardSwipeSession(AudioCardReader controller, Context context) {
		this.controller = controller;
		this.ksn = "";
		this.result = null;
		this.pendingData = null;
		this.powerOn = false;
		this.keyRequested = false;
		this.errorCount = 0;
		this.context = context;
	}

	/**
	 * Arms the headset monitor; a delay of zero or less disarms it.
	 */
	private void scheduleTimer(int state, long delay) {
		this.controller.headsetMonitor.setState(state, delay);
	}

	/**
	 * Acts only on frames of at least 4 bytes whose byte 3 is 59; a shorter 59 frame still sets
	 * powerOn, but with an empty ksn.
	 */
	private void onPowerOnResponse(byte[] data) {
		System.out.println(
				"上电成功！！！！！！！！！！！！！！");
		if (data == null)
			return;
		if (data.length >= 4) {
			String ksnText = "";
			switch (data[3]) {
			case 59:
				int index;
				if (data.length >= 23) {
					index = 5;
					int version = data[4];

					for (int i = 0; i < 16; i++) {
						// A negative byte prints as its unsigned value, so -1 becomes "FF" and
						// every byte adds exactly two characters.
						ksnText = ksnText + String.format("%02X", data[index]);
						index++;
					}
					System.out.println("Ver:" + version + "\n" + "ksn:" + ksnText);

					System.out.println("SDK:" + MobileMSR.NLMSR_SDK_VERSION);
				}

				this.powerOn = true;
				this.ksn = ksnText;
				this.controller.lastMessage = ksnText;

				// With phase RS_IDLE the power-on only records the ksn; otherwise it starts a swipe
				// or, for a KSN request, reports the ksn.
				if (this.controller.phase != AudioCardReader.RS_IDLE) {
					if (!this.controller.ksnRequest) {
						// Start command: code, sub-code, then 16 bytes of the start argument
						byte[] command = new byte[18];
						command[0] = -102;
						command[1] = 1;
						System.arraycopy(this.controller.startArgument.getBytes(), 0,
								command, 2, 16);
						this.controller.recorder.stopDecoding();
						this.controller.sender.sendFrame(command);
						// Arms state 2 for 3 s, which ends in finish unless a -102 sub-code 1
						// reply calls onSwipeStarted and re-arms the timer for 45 s.
						scheduleCardTimeout();
					} else {
						this.controller.stopCSwiper();
						CardSwipeSession.this.controller
								.notifyKsn(ksnText);
					}
				}
				break;
			}
		}
	}

	public final void restartReading() {
		this.controller.state = 1;
		this.controller.notifyHeadsetPlugged();
	}

	public final void onResult(HashMap result) {
		controller.stopCSwiper();
		this.result = result;
		controller.notifyCardInfo();
	}

	protected final void reportCardSwipeDetected() {
		this.controller.notifyCardSwipeDetected();
	}

	public final void reportSwiperError(ErrorCode code) {
		this.swiperError = code;
		this.controller.notifySwiperError();
	}

	protected final void reportError(SwipeError error) {
		// For a KSN request, errors are reported only once a ksn has been received.
		if (!this.controller.ksnRequest || !"".equals(this.ksn)) {
			this.lastError = error;
			this.controller.notifyDecodeError();
		}
	}

	public final void scheduleTimeout(long delay) {
		this.controller.headsetMonitor.setState(3, delay);
	}

	/**
	 * A null frame or one shorter than 4 bytes returns at once, so any later frames in the same
	 * response are skipped.
	 */
	public final void onResponse(ApduResponse apdu) {
		if (apdu.getStatus() == 0) {
			for (int index = 0; index < apdu.getFrameCount(); index++) {
				byte[] data = apdu.getFrame(index);
				if (data == null || data.length < 4) {
					return;
				}

				// Byte 3 of each frame holds the command code
				switch (data[3]) {
				case -14:
					// Bits 4 to 6 of byte 4 pick the output adjustment; for example 0x25 & 0x70 is
					// 32, which gives adjustOutput(0, 1, 0), and results from 80 to 112 change
					// nothing.
					if ((data[4] & 0x70) == 0) {
						this.controller.sender.adjustOutput(1, 0, 0);
					} else if ((data[4] & 0x70) == 16) {
						this.controller.sender.adjustOutput(2, 0, 0);
					} else if ((data[4] & 0x70) == 32) {
						this.controller.sender.adjustOutput(0, 1, 0);
					} else if ((data[4] & 0x70) == 48) {
						this.controller.sender.adjustOutput(0, 2, 0);
					} else if ((data[4] & 0x70) == 64) {
						this.controller.sender.adjustOutput(0, 0, 1);
					}
					break;
				case -15:
					// The key reply is sent once per session; retry, a new start and stop clear
					// keyRequested.
					if (!this.keyRequested) {
						this.keyRequested = true;
						this.controller.sender.sendReply(
								new byte[] { -14, data[4] }, true);
					}
					break;
				case 94:
					reportCardSwipeDetected();
					this.controller.state = 3;
					this.controller.notifyDecodingStart();
					reportError(SwipeError.SWIPE_TOO_FAST);
					break;
				// Disarms the timer, then reports a plugged headset when byte 4 is 0.
				case -100:
					scheduleTimer(2, -1L);

					if (data[4] == 0) {
						this.controller.notifyHeadsetPlug(true);
					} else {
						this.controller.notifyHeadsetPlug(false);
					}

					break;
				case -102:
					if ((data.length > 5) && (data[4] == 1) && (data[5] == 0)) {
						onSwipeStarted();
					} else if ((data.length > 4) && (data[4] == 2)) {
						this.controller.notifyCardSwipeDetected();
						this.controller.state = 3;
						this.controller.notifyDecodingStart();

						this.result = new HashMap();
						// Disarms the timer so that a timeout cannot fire while the card data is
						// being parsed.
						scheduleTimer(2, -1L);

						String ksn = "";
						int offset = 5;
						// Needs 16 ksn bytes, 16 random bytes and the card-number length byte
						// after offset 5.
						if (data.length < offset + 33) {
							reportError(SwipeError.UNKNOWN_ERROR);
							return;
						}
						for (int i = 0; i < 16; i++) {
							ksn = ksn + String.format("%02X",
									data[offset]);
							offset++;
						}

						this.result.put("KSN", ksn);

						String randomNumber = "";
						for (int i = 0; i < 16; i++) {
							randomNumber = randomNumber + String.format("%02X",
									data[offset]);
							offset++;
						}

						this.result.put("RANDOM_NO", randomNumber);

						// Card number is BCD packed; a low nibble of 0xF is padding
						int cardNumberLength = data[(offset++)] & 0xFF;
						// Requires the packed card bytes plus the cardholder-name length byte that
						// follows them.
						if (data.length - offset < (cardNumberLength + 1) / 2 + 1) {
							reportError(SwipeError.UNKNOWN_ERROR);
							return;
						}
						StringBuffer cardNumber = new StringBuffer();
						// Example: a length of 5 reads (5 + 1) / 2 = 3 bytes; 0x12, 0x34, 0x5F
						// give "12345".
						for (int i = 0; i < (cardNumberLength + 1) / 2; i++) {
							byte digit = (byte) (data[offset] >>> 4);
							// The shift works on a sign-extended int, so a byte such as 0x9F
							// becomes 0xF9 after the cast; the mask then leaves just the 9.
							digit = (byte) (digit & 0xF);
							cardNumber.append((char) (digit + 48));

							digit = (byte) (data[offset] & 0xF);

							if (digit != 15) {
								cardNumber.append((char) (digit + 48));
							}

							offset++;
						}

						this.result.put("CARD_NO", cardNumber.toString());

						String cardHolderName = "";
						int length = data[(offset++)] & 0xFF;
						// The 5 extra bytes are the two expiry bytes and the three track lengths
						// read below.
						if (data.length - offset < length + 5) {
							reportError(SwipeError.UNKNOWN_ERROR);
							return;
						}
						for (int i = 0; i < length; i++) {
							cardHolderName = cardHolderName
									+ String.format("%c", data[offset]);
							offset++;
						}

						this.result.put("CARD_HOLDER_NAME", cardHolderName);

						// Both bytes print as hex, so 0x25 and 0x12 give "2512".
						this.result.put(
								"EXPIRY_DATE",
								String.format("%02X%02X", new Object[] {
										data[(offset++)],
										data[(offset++)] }));

						int len1 = data[(offset++)] & 0xFF;
						int len2 = data[(offset++)] & 0xFF;
						int len3 = data[(offset++)] & 0xFF;

						// Only the track 2 and 3 lengths are checked for 255; either one stops the
						// parse before onResult.
						if (len2 == 255) {
							reportError(SwipeError.TRACK_READ_FAILED_1004);
							return;
						}
						if (len3 == 255) {
							reportError(SwipeError.TRACK_READ_FAILED_1005);
							return;
						}

						// Remaining bytes up to the trailer are the encrypted tracks
						length = (((data[1] & 0xFF) << 8 | (data[2] & 0xFF)) + 5)
								- offset - 2;

						if (length < 0 || length > data.length - offset) {
							reportError(SwipeError.UNKNOWN_ERROR);
							return;
						}

						byte[] encryptedTracks = new byte[length];
						System.arraycopy(data, offset, encryptedTracks, 0, length);

						this.result.put("LEN_TRACK1", String.format("%d",
								new Object[] { Integer.valueOf(len1) }));
						this.result.put("LEN_TRACK2", String.format("%d",
								new Object[] { Integer.valueOf(len2) }));
						this.result.put("LEN_TRACK3", String.format("%d",
								new Object[] { Integer.valueOf(len3) }));
						this.result
								.put("ENCODE_TRACKS",
										ByteUtils
												.byteArray2HexString(encryptedTracks)
												+ "8000000000000000");

						onResult(this.result);
					}
					break;
				case 90:
					this.controller.notifyCardSwipeDetected();
					this.controller.state = 3;
					this.controller.notifyDecodingStart();
					// A code of 33 counts as a swipe failure; any other code goes out as a swiper
					// error instead.
					if (data[4] == 33) {
						reportError(SwipeError.SWIPE_TOO_FAST);
					} else {
						reportSwiperError(ErrorCode.UnknownError);
					}
					break;
				case 59:
					// Cancels the pending timeout first, so it cannot expire while the power-on
					// reply starts the next step.
					this.controller.cancelTimeout();
					onPowerOnResponse(data);
					break;
				}
			}
		} else if (!this.controller.ksnRequest) {
			// Only when not in a KSN request: status -3 becomes CRC_FAILED and any other non-zero
			// status becomes UNKNOWN_ERROR, and both are reported only after power-on.
			switch (apdu.getStatus()) {
			case -3:
				if (this.powerOn)
					reportError(SwipeError.CRC_FAILED);
				break;
			default:
				if (this.powerOn) {
					reportError(SwipeError.UNKNOWN_ERROR);
				}
			}

			if (apdu.status == 0) {
				this.errorCount = 0;
			} else {
				this.errorCount += 1;
				if (this.errorCount > 5)
					this.errorCount = 0;
			}
		}
	}

	public final void onIdle() {
	}

	public final void scheduleCardTimeout() {
		this.controller.headsetMonitor.setState(2, 3000L);
	}

	/**
	 * Arms state 1 for 45 s; if no card data arrives in time, the monitor calls finish.
	 */
	public final void startReadTimeout() {
		this.result = null;
		this.controller.notifyWaitForSwipe();
		this.controller.headsetMonitor.setState(1, 45000L);
	}

	/**
	 * Does nothing once power-on has been seen. The first call restarts the sender after a 50 ms
	 * pause, unless the state is idle, and arms a state 3 timeout, so another expiry calls retry
	 * again; by then retryCount is 2 and the read is aborted.
	 */
	public final void retry() {
		this.controller.retryCount += 1;
		if (!this.powerOn)
			if (this.controller.retryCount > 1) {
				abortRead();
			} else {
				this.keyRequested = false;
				this.controller.recorder.stopDecoding();
				this.controller.sender.stop();
				if (this.controller.state != AudioCardReader.RS_IDLE) {
					System.out.println("retry start...");
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					this.controller.sender.start();
				}
				scheduleTimeout(AudioCardReader.RX_GET_KSN_DELAY);
			}
	}

	public final void onHeadsetPlugged() {
		if (this.controller.deviceChangeDetection) {
			this.controller.notifySwiperStarting();
		}
	}

	/**
	 * Debug output switch; always off.
	 */
	public final boolean isVerbose() {
		return false;
	}

	public final void cancel() {
		this.controller.lastMessage = "";
		this.controller.stopCSwiper();
		if (this.controller.deviceChangeDetection) {
			this.controller.notifyIdle();
			this.controller.notifyWaitForDevice();
		}
	}

	/**
	 * Phase 1 takes the session out of RS_IDLE before the 45 s swipe wait starts.
	 */
	public final void onSwipeStarted() {
		this.controller.phase = 1;
		this.controller.state = 2;
		startReadTimeout();
	}

	public final void abortRead() {
		this.controller.stopCSwiper();
		if (this.controller.deviceChangeDetection)
			this.controller.notifyDeviceBusy();
	}

	public final void finish() {
		this.controller.stopCSwiper();
		this.controller.notifySwipeReady();
	}

	/**
	 * Builds the app's files folder under the external storage root from the context's package
	 * name.
	 */
	public final String getExternalFilesPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/" + this.context.getPackageName() + "/files";
	}

	public final AudioManager getAudioManager() {
		return (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	public final Context getContext() {
		return this.context;
	}
}
