/*
 * Runs NLApSwiperController under Robolectric. A proxy listener pushes each onCardInfo map into a
 * blocking queue. The swipe test starts a read and waits for a card, then checks its fields. It
 * also decrypts the tracks with a DUKPT key derived from the KSN and the BDK. Every test deletes
 * the controller's instance in a finally block, and a @Before step first deletes any instance left
 * by an earlier test.
 */
package com.newland.mobjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.evvinia.EvviniaClient.swiper.SwiperListener;
import com.newland.crypto.ByteUtil;
import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;
import com.newland.crypto.DUKPT;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NLApSwiperControllerTest {
	/**
	 * A blocking queue lets the test wait for a card, with a timeout, instead of polling a field.
	 */
	private final BlockingQueue<HashMap> cards = new LinkedBlockingQueue<HashMap>();

	private NLApSwiperController newController() {
		// Only onCardInfo is recorded; every other listener callback is ignored and returns null.
		SwiperListener listener = (SwiperListener) Proxy.newProxyInstance(SwiperListener.class.getClassLoader(),
				new Class<?>[] { SwiperListener.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("onCardInfo"))
							cards.add((HashMap) args[0]);
						return null;
					}
				});
		return new NLApSwiperController(RuntimeEnvironment.getApplication(), listener);
	}

	@Before
	public void dropReaderOfEarlierTests() {
		// MobileMSR keeps one shared reader; one left by another test is bound to its old Application.
		newController().deleteInstance();
	}

	@Test
	public void swipeDeliversTheReadersCardWithDukptEncryptedTracks() throws Exception {
		NLApSwiperController swiper = newController();
		try {
			swiper.start("0123456789ABCDEF");
			// Null here means no card came within ten seconds, and assertNotNull then fails the
			// test.
			HashMap card = cards.poll(10, TimeUnit.SECONDS);
			assertNotNull(card);
			assertEquals("6222021234567890123", card.get("CARD_NO"));
			assertEquals("ZHANG/SAN", card.get("CARD_HOLDER_NAME"));
			assertEquals("3012", card.get("EXPIRY_DATE"));
			// 16-byte KSN field: the 10-byte KSN, then zero bytes
			assertEquals("FFFF9876543210E00001000000000000", card.get("KSN"));
			String enc = (String) card.get("ENCODE_TRACKS");
			// The key comes from the ten-byte KSN, which is the KSN field above without its six
			// zero bytes, and from the BDK.
			byte[] key = DUKPT.calculateDerivedKeyByIPEK(ByteUtil.hexStringToBytes("FFFF9876543210E00001"),
					ByteUtil.hexStringToBytes("0123456789ABCDEFFEDCBA9876543210"));
			byte[] track = DESUtil.tripleDESDecryptCBC(new DESKey(key),
					ByteUtil.hexStringToBytes(enc.substring(0, enc.length() - 16)));
			// The track is 19 + 1 + 20 = 40 ASCII bytes, a multiple of eight, so the decrypted
			// text has no zero padding to strip.
			assertEquals("6222021234567890123=30121010000000000000", new String(track, StandardCharsets.US_ASCII));
		} finally {
			// Deleting in finally releases the shared reader even when an assertion fails.
			swiper.deleteInstance();
		}
	}

	@Test
	public void unpluggedReaderIsNotPresent() {
		System.setProperty("reader.plugged", "false");
		NLApSwiperController swiper = newController();
		try {
			assertFalse(swiper.isPresent());
		} finally {
			swiper.deleteInstance();
			// Clearing the property keeps later tests in the same JVM from seeing an unplugged
			// reader.
			System.clearProperty("reader.plugged");
		}
	}
}
