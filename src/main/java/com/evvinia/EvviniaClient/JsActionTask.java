/*
 * Dispatches one request from the JavaScript bridge by its action name. The payload becomes a
 * JSONObject when it is one and null otherwise. Actions that build views run at once on the UI
 * thread or are posted to engine.handler as a task; the others run on the calling thread. Results
 * go back through engine.sendResponse with the callback id, and unknown action names do nothing.
 */
package com.evvinia.EvviniaClient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Controller.Pay.PinController;
import com.evvinia.EvviniaClient.util.PreferencesUtils;
import com.evvinia.EvviniaClient.util.ThreadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行JS发来的一个动作请求.
 */
final class JsActionTask implements Runnable {
	/**
	 * Raw payload from JS; only a JSONObject reaches the handlers.
	 */
	private final Object data;
	private final String action;
	private final ClientEngine engine;
	private final String callbackId;

	JsActionTask(Object data, String action, ClientEngine engine,
			String callbackId) {
		this.data = data;
		this.action = action;
		this.engine = engine;
		this.callbackId = callbackId;
	}

	@Override
	public final void run() {
		JSONObject d = null;
		// A String payload, or any other type, leaves d null, so the handlers receive null for it.
		if (data instanceof JSONObject) {
			d = (JSONObject) data;
		} else if (data instanceof String) {
			d = null;
		}
		if ("alert".equals(action)) {
			if ( ThreadUtils.isUiThread(Thread
				  .currentThread())){
				engine.showAlert(d, callbackId);
			}
			else
			{
				// Posting keeps dialog creation on the handler's thread, because showAlert builds
				// views.
				engine.handler.post(new ShowAlertTask(engine, d, callbackId));
			}
			
		} else if ("swipe".equals(action)) {
			if ( ThreadUtils.isUiThread(Thread
                .currentThread())){
				engine.startCardReader(d, callbackId);
			}else{
				engine.handler.post(new StartCardReaderTask(engine, d, callbackId));
			}

		} else if ("getKSN".equals(action)) {
	            if ( ThreadUtils.isUiThread(Thread
	                .currentThread())){
	            engine.readKsn(callbackId);
	            }
	            else{
	                engine.handler.post(new GetKsnTask(engine,callbackId));
	            }

		} else if ("pin".equals(action)) {
			// pin goes straight to the PIN screen; navigate handles the thread switch itself.
			engine.navigate(PinController.class, d);
		} else if ("showScene".equals(action)) {
			engine.showScene(d, callbackId);
		} else if ("goBack".equals(action)) {
			// goBack reuses the showScene path, so the payload's name chooses the screen and an
			// empty name closes the current one.
			engine.showScene(d, callbackId);
		} else if ("setProperty".equals(action)) {
			if ( ThreadUtils.isUiThread(Thread
                    .currentThread())){
			engine.invokeController(d);
			}else{
			engine.handler.post(new InvokeControllerTask(engine, d, callbackId));}
		} else if ("netAsynConnect".equals(action)) {
			// Runs the request synchronously on this thread, whereas netConnect posts
			// ProgressRequestTask to the handler.
			engine.sendRequest(d, callbackId);
		} else if ("netConnect".equals(action)) {
            engine.handler.post(new ProgressRequestTask(engine,d,callbackId));
		} else if ("saveLocal".equals(action)) {
	            Context context = engine.context;
	            // A null payload, or one whose "value" is no object, is ignored. Each entry of
	            // "value" is copied into the preferences file named by "key".
	            if (d != null && d.optJSONObject("value") != null) {
	                String prefName = d.optString("key", null);
	                JSONObject valueJson = d.optJSONObject("value");

	                Iterator<String> iter = valueJson.keys();
	                Map<String, Object> vals = new HashMap<String, Object>();
	                while (iter.hasNext()) {
	                    String key = iter.next();
	                    vals.put(key, valueJson.opt(key));
	                }

	                PreferencesUtils.saveAllPreferences(context, prefName, vals);
	            }
	         
		} else if ("readLocal".equals(action)) {
                Context context = engine.context;
                if (d != null) {
                    // A missing key gives a null prefName, which is passed on as is. The stored
                    // map is returned as a JSON object.
                    String prefName = d.optString("key", null);

                    Map<String, ?> vals = PreferencesUtils.getAllPreferences(
                            context, prefName);
                    engine.sendResponse(callbackId, new JSONObject(vals));
                }
            
		} else if ("getSystemInfo".equals(action)) {
			// Built once and cached on the engine, so later calls return the same object and the
			// resolution comes from the first call.
			if (engine.systemInfo == null) {
				final JSONObject json = new JSONObject();
				try {
					json.put("platform", "Android");
					json.put("os", "" + Build.VERSION.RELEASE);
					json.put("model", Build.BRAND + " " + Build.MODEL);
					WindowManager windowManager = (WindowManager)engine.context.getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					Point outSize = new Point();
					outSize.set(display.getWidth(), display.getHeight());
	                
	                // For example, a 1080 by 1920 display gives "1080*1920".
	                json.put("resolution", String.format("%d*%d", outSize.x, outSize.y));
	                
	                try {
                        PackageInfo packageInfo = engine.context.getPackageManager().getPackageInfo(engine.context.getPackageName(), 0);
                        json.put("version", packageInfo.versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				engine.systemInfo = json;
			}
			engine.sendResponse(callbackId, engine.systemInfo);
		} else if ("openUrl".equals(action) && d != null) {
			try {
	            Uri uri = Uri.parse(d.getString("url"));
	            try {
	                // A failure to start the viewer is ignored, and an empty object is still sent
	                // back.
	                engine.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {}

	            ClientEngine.instance.sendResponse(callbackId,
						new JSONObject());
            } catch (JSONException e) {
	            e.printStackTrace();
            }
		} else if ("exit".equals(action)){
			// Does nothing when no activity is set. Otherwise RESULT_QUIT goes back to whatever
			// started the activity.
			if(engine.activity!=null)
			{
				BaseController baseController = engine.activity;
				baseController.setResult(baseController.RESULT_QUIT);
				engine.activity.finish();
			}
		} else if ("updateKeychain".equals(action)) {
			// Any payload other than a JSONObject leaves d null, which saveKeychain ignores.
			engine.saveKeychain(d);
		} 
		
	}

}
