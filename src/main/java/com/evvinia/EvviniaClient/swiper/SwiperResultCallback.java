/*
 * Receives a session's outcome together with the tag given to setResultCallback.
 */
package com.evvinia.EvviniaClient.swiper;

public interface SwiperResultCallback {
    void onResult(String tag, Object value);
}
