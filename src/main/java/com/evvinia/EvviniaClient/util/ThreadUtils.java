/*
 * Tests whether a thread's id equals the stored uiThreadId.
 */
package com.evvinia.EvviniaClient.util;

public final class ThreadUtils {
    /**
     * Must be set before isUiThread is used; until then it is 0.
     */
    public static long uiThreadId;

    public static boolean isUiThread(Thread thread) {
        return thread.getId() == uiThreadId;
    }
}
