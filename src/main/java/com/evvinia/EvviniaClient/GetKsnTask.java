/*
 * Carries a callback id so that readKsn can run later on the engine's handler when a KSN request
 * arrives off the UI thread.
 */
package com.evvinia.EvviniaClient;

final class GetKsnTask implements Runnable {
    final ClientEngine engine;
    GetKsnTask(ClientEngine engine,String callbackId) {
        this.engine = engine;
        this.callbackId = callbackId;
    }
    private final String callbackId;
    @Override
    public final void run() {
        engine.readKsn(callbackId);
    }

}
