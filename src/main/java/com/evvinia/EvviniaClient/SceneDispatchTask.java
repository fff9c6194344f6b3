package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/**
 * Runs while the loading dialog shows and posts SceneNavigationTask, so navigation happens on a
 * later handler turn.
 */
final class SceneDispatchTask implements Runnable {
	final ClientEngine engine;
	private final JSONObject data;
	SceneDispatchTask(ClientEngine engine, JSONObject data) {
		this.engine = engine;
		this.data = data;
	}

	@Override
    public final void run() {
		engine.handler.post(new SceneNavigationTask(this, data));
    }

}
