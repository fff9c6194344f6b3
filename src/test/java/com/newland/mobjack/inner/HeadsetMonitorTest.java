package com.newland.mobjack.inner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadsetMonitorTest {
	/** Monitor loops running in this JVM. */
	private static int loops() {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getMethodName().equals("pollHeadset")) {
					count++;
				}
			}
		}
		return count;
	}

	/** A stop ends the loop even before it has begun, and a quick restart leaves one loop. */
	@Test
	public void stopEndsTheLoopAndARestartLeavesOne() throws Exception {
		Thread.sleep(300);
		int others = loops();
		HeadsetMonitor monitor = new HeadsetMonitor(null);
		monitor.start();
		monitor.stop();
		Thread.sleep(500);
		assertEquals(others, loops());

		monitor.start();
		Thread.sleep(100);
		monitor.stop();
		monitor.start();
		Thread.sleep(500);
		assertEquals(others + 1, loops());
		monitor.stop();
		Thread.sleep(500);
		assertEquals(others, loops());
	}
}
