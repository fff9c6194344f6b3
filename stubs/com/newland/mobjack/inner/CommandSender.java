// Stand-in for the Newland SDK's command sender (the audio output to the reader) and for the
// Newland reader itself, with no audio: start() powers the reader on and it answers with the
// power-on frame carrying its KSN; the swipe-start command (-102, 1, ...) is answered with "swipe
// started" and then the swiped card, or a bad-swipe error when reader.card is "none". Frames go to
// the AudioRecorder in SignalAnalyzer's layout. It also stands in for the headset jack: the sticky
// ACTION_HEADSET_PLUG broadcast follows reader.plugged (checked every 50 ms). The reader.*
// settings are the shared system properties, read at each use; encTracks follow the shared
// contract (track 2, zero-padded, triple DES CBC under the DUKPT key of the KSN).
package com.newland.mobjack.inner;

import android.content.Context;
import android.content.Intent;

import com.newland.crypto.ByteUtil;
import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;
import com.newland.crypto.DUKPT;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

final class CommandSender {
	private static final byte SWIPE_STARTED = 1;
	private static final byte SWIPED = 2;
	private static final byte POWER_ON = 59;

	private final CardSwipeSession controller;
	private Timer device;
	private volatile boolean ready;

	CommandSender(CardSwipeSession controller) {
		this.controller = controller;
		Jack.watch(controller.getContext());
	}

	boolean isReady() {
		return ready;
	}

	/** Powers the reader on; it answers with its KSN. */
	synchronized void start() {
		ready = true;
		device = new Timer(true);
		answer(100, POWER_ON);
	}

	synchronized void stop() {
		ready = false;
		if (device != null)
			device.cancel();
		device = null;
	}

	/** A raw command (such as the master key): the reader takes it without answering. */
	void send(byte[] command) {
	}

	/** A framed command: the reader answers the swipe-start command, then the card is swiped. */
	synchronized void sendFrame(byte[] command) {
		if (command[0] == -102 && command[1] == 1) {
			answer(100, SWIPE_STARTED);
			answer(600, SWIPED);
		}
	}

	/** The answer to a key request; the stand-in reader never asks for keys. */
	void sendReply(byte[] reply, boolean framed) {
	}

	/** Output level changes the reader asks for; nothing to adjust without audio. */
	void adjustOutput(int first, int second, int third) {
	}

	private void answer(long delay, final byte what) {
		if (device == null)
			return;
		device.schedule(new TimerTask() {
			@Override
			public void run() {
				if (Jack.plugged())
					controller.controller.recorder.receive(reply(what));
			}
		}, delay);
	}

	private static byte[] reply(byte what) {
		byte[] ksn = ByteUtil.hexStringToBytes(setting("reader.ksn", "FFFF9876543210E00001"));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (what == POWER_ON) {
			body.write(POWER_ON);
			body.write(1); // version
			body.write(Arrays.copyOf(ksn, 16), 0, 16);
		}
		else if (what == SWIPE_STARTED) {
			body.write(-102);
			body.write(1);
			body.write(0);
		}
		else {
			String track2 = setting("reader.card", "6222021234567890123=30121010000000000000");
			if ("none".equals(track2))
				return frame(new byte[] { 90, 33 });
			int sep = track2.indexOf('=');
			String pan = sep < 0 ? track2 : track2.substring(0, sep);
			String expiry = sep >= 0 && track2.length() >= sep + 5 ? track2.substring(sep + 1, sep + 5) : "0000";
			body.write(-102);
			body.write(2);
			body.write(Arrays.copyOf(ksn, 16), 0, 16);
			byte[] random = new byte[16];
			new SecureRandom().nextBytes(random);
			body.write(random, 0, 16);
			body.write(pan.length());
			byte[] bcd = ByteUtil.hexStringToBytes(pan.length() % 2 == 0 ? pan : pan + "F");
			body.write(bcd, 0, bcd.length);
			byte[] name = setting("reader.holder", "ZHANG/SAN").getBytes(StandardCharsets.US_ASCII);
			body.write(name.length);
			body.write(name, 0, name.length);
			body.write(ByteUtil.hexStringToBytes(expiry), 0, 2);
			body.write(0);
			body.write(track2.length());
			body.write(0);
			byte[] text = track2.getBytes(StandardCharsets.US_ASCII);
			byte[] key = DUKPT.calculateDerivedKeyByIPEK(ksn,
					ByteUtil.hexStringToBytes(setting("reader.bdk", "0123456789ABCDEFFEDCBA9876543210")));
			byte[] enc = DESUtil.tripleDESEncryptCBC(new DESKey(key), Arrays.copyOf(text, (text.length + 7) / 8 * 8));
			body.write(enc, 0, enc.length);
		}
		return frame(body.toByteArray());
	}

	private static byte[] frame(byte[] body) {
		byte[] frame = new byte[body.length + 5];
		frame[0] = 0x02;
		frame[1] = (byte) (body.length >> 8);
		frame[2] = (byte) body.length;
		System.arraycopy(body, 0, frame, 3, body.length);
		frame[body.length + 3] = 0x03;
		frame[body.length + 4] = Crc8Calculator.computeCrc8(frame, 1, body.length + 3);
		return frame;
	}

	private static String setting(String name, String fallback) {
		return System.getProperty(name, fallback);
	}

	/** The headset jack: publishes the sticky plug broadcast whenever reader.plugged changes. */
	private static final class Jack implements Runnable {
		private static Context context;
		private static Boolean published;
		private static Thread thread;

		static boolean plugged() {
			return !"false".equals(System.getProperty("reader.plugged"));
		}

		static synchronized void watch(Context newContext) {
			context = newContext;
			published = null;
			publish();
			if (thread == null) {
				thread = new Thread(new Jack(), "reader-jack");
				thread.setDaemon(true);
				thread.start();
			}
		}

		static synchronized void publish() {
			boolean plugged = plugged();
			if (published != null && published == plugged)
				return;
			published = plugged;
			Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
			intent.putExtra("state", plugged ? 1 : 0);
			intent.putExtra("microphone", plugged ? 1 : 0);
			intent.putExtra("name", "Newland reader");
			context.sendStickyBroadcast(intent);
		}

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(50);
					publish();
				}
				catch (Exception e) {
					// a context from an earlier run may be gone; keep watching
				}
			}
		}
	}
}
