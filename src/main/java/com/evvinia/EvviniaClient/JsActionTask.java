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

	/**
	 * Dispatches on the action name. An unknown action does nothing and sends no response for
	 * callbackId.
	 */
	@Override
	public final void run() {
		// A String payload, or any type other than JSONObject, leaves d null, so handlers see no
		// data.
		JSONObject d = null;
		if (data instanceof JSONObject) {
			d = (JSONObject) data;
			d.toString();
		} else if (data instanceof String) {
			d = null;
		}
		// UI actions run inline when already on the thread recorded as the UI thread, and
		// otherwise are posted to engine.handler.
		if ("alert".equals(action)) {
			ClientEngine engine2 = engine;
			JSONObject json = d;
			String callbackId2 = callbackId;
			if ( ThreadUtils.isUiThread(Thread
				  .currentThread())){
				engine2.showAlert(json, callbackId2);
			}
			else
			{
				engine2.handler.post(new JsonStringTask(engine2, json, callbackId2));
			}
			
		} else if ("swipe".equals(action)) {
			ClientEngine engine2 = engine;
			JSONObject json = d;
			String callbackId2 = callbackId;
			if ( ThreadUtils.isUiThread(Thread
                .currentThread())){
				engine2.startCardReader(json, callbackId2);
			}else{
				engine2.handler.post(new JsonResponseTask(engine2, json, callbackId2));
			}

		} else if ("getKSN".equals(action)) {
		    ClientEngine engine2 = engine;
		    String callbackId2 = callbackId;
	            if ( ThreadUtils.isUiThread(Thread
	                .currentThread())){
	            engine2.readKsn(callbackId2);
	            }
	            else{
	                engine2.handler.post(new GetKsnTask(engine2,callbackId2));
	            }

		} else if ("pin".equals(action)) {
			// navigate performs its own thread check and posts when needed.
			engine.navigate(PinController.class, d);
		} else if ("showScene".equals(action)) {
			// goBack below takes the same path. The "name" inside d picks the target screen, and
			// an empty name closes the current one.
			engine.showScene(d, callbackId);
		} else if ("goBack".equals(action)) {
			engine.showScene(d, callbackId);
		} else if ("setProperty".equals(action)) {
			ClientEngine engine2 = engine;
			JSONObject d2 = d;
			String callbackId2 = callbackId;
			if ( ThreadUtils.isUiThread(Thread
                    .currentThread())){
			engine2.invokeController(d2);
			}else{
			engine2.handler.post(new DispatchResponseTask(engine2, d2, callbackId2));}
		} else if ("netAsynConnect".equals(action)) {
			// Runs on the calling thread. The value returned by NetworkRequest.request becomes the
			// response data.
			engine.sendRequest(d, callbackId);
		} else if ("netConnect".equals(action)) {
			ClientEngine engine2 = engine;
			JSONObject d2 = d;
			String callbackId2 = callbackId;
            // Always posted to the handler, even from the UI thread, unlike the other UI actions.
            engine2.handler.post(new PostResponseTask(engine2,d2,callbackId2));
		} else if ("saveLocal".equals(action)) {
		    ClientEngine engine2 = engine;
		    JSONObject d2 = d;
	            Context context = engine2.context;
	            JSONObject data1 = d2;
	            // A null payload, or one whose "value" is no object, is ignored. Each entry of
	            // "value" is copied into the preferences file named by "key".
	            if (data1 != null && data1.optJSONObject("value") != null) {
	                String prefName = data1.optString("key", null);
	                JSONObject obj = data1.optJSONObject("value");

	                Iterator<String> iter = obj.keys();
	                Map<String, Object> vals = new HashMap<String, Object>();
	                while (iter.hasNext()) {
	                    String key = iter.next();
	                    vals.put(key, obj.opt(key));
	                }

	                PreferencesUtils.saveAllPreferences(context, prefName, vals);
	            }
	         
		} else if ("readLocal".equals(action)) {
			ClientEngine engine2 = engine;
			JSONObject d2 = d;
			String callbackId2 = callbackId;
                Context context = engine2.context;
                JSONObject data1 = d2;
                if (data1 != null) {
                    String prefName = data1.optString("key", null);

                    // The whole preferences file named by "key" comes back to JS as one JSON
                    // object.
                    Map<String, ?> vals = PreferencesUtils.getAllPreferences(
                            context, prefName);
                    engine2.sendResponse(callbackId2, new JSONObject(vals));
                }
            
		} else if ("getSystemInfo".equals(action)) {
			// Built once and cached on the engine, so later calls return the first values. For
			// example, a 1080 by 1920 display gives "1080*1920".
			if (engine.systemInfo == null) {
				ClientEngine engine2 = engine;
				final JSONObject json = new JSONObject();
				try {
					json.put("platform", "Android");
					json.put("os", "" + Build.VERSION.RELEASE);
					json.put("model", Build.BRAND + " " + Build.MODEL);
					WindowManager windowManager = (WindowManager)engine2.context.getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					Point outSize = new Point();
					outSize.set(display.getWidth(), display.getHeight());
	                
	                json.put("resolution", String.format("%d*%d", outSize.x, outSize.y));
	                
	                // A missing package only leaves "version" out; the other fields are still
	                // sent.
	                try {
                        PackageInfo packageInfo = engine2.context.getPackageManager().getPackageInfo(engine2.context.getPackageName(), 0);
                        json.put("version", packageInfo.versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				engine2.systemInfo = json;
			}
			engine.sendResponse(callbackId, engine.systemInfo);
		} else if ("openUrl".equals(action) && d != null) {
			try {
	            ClientEngine engine2 = engine;
	            String strUrl = d.getString("url");
	            String callbackId2 = callbackId;
	            Uri uri = Uri.parse(strUrl);
	            try {
	                // Failure to start the viewer is swallowed, and the empty response below is
	                // still sent.
	                engine2.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {}

	            ClientEngine.instance.sendResponse(callbackId2,
						new JSONObject());
            } catch (JSONException e) {
	            e.printStackTrace();
            }
		} else if ("exit".equals(action)){
			// Does nothing when no activity is set. Otherwise result code 50 goes back to whatever
			// started the activity.
			if(engine.activity!=null)
			{
				BaseController baseController = engine.activity;
				baseController.setResult(50);
				engine.activity.finish();
			}
		} else if ("updateKeychain".equals(action)) {
			ClientEngine engine2 = engine;
			// Any payload other than a JSONObject leaves d null, which saveKeychain ignores.
			JSONObject data1 = d;
			engine2.saveKeychain(data1);
		} 
		
	}

}
