/*
 * Lets showScene move showLoading onto the engine's handler thread. The stored callbackId is kept,
 * but run never reads it.
 */
package com.evvinia.EvviniaClient;

import org.json.JSONObject;

final class ShowSceneTask implements Runnable {
	final ClientEngine engine;
	private final JSONObject data;
	private final String callbackId;
	ShowSceneTask(ClientEngine engine, JSONObject data, String callbackId) {
		this.engine = engine;
		this.data = data;
		this.callbackId = callbackId;
	}

	@Override
    public final void run() {
        engine.showLoading(data);
    }

}
