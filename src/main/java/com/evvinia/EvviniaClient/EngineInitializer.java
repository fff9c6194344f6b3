/*
 * Prepares the engine at startup. It seeds default location preferences, records the handler's
 * looper thread as the UI thread, gives the engine its handler and context, and builds a
 * JavaScript-enabled WebView with a bridge exposed as JSResponser. Scripts load in a fixed order,
 * and Global.endWelcome is called after all of them.
 */
package com.evvinia.EvviniaClient;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.evvinia.EvviniaClient.util.ThreadUtils;

/**
 * 引擎的动态初始化器.
 */
public final class EngineInitializer {

	static {
		// Loaded in a static block, so the native library is present before any constructor runs.
		System.loadLibrary("PassGuard");
	}

	private Context context;
	
	public EngineInitializer(Context context) {
		this.context = context;
	}
	
	/**
	 * 引擎的动态初始化动作.
	 * 
	 * @param handler 用以提交任务到主线程.
	 */
	public final void initialize(final Handler handler) {
		Context context = this.context;
		LocationPreferences.saveIfAbsent(context, "FeeTele", "4900", "4910");
		LocationPreferences.saveIfAbsent(context, "FeeElec", "2900", "2900");
		LocationPreferences.saveIfAbsent(context, "FeeGas", "1000", "1000");
		LocationPreferences.saveIfAbsent(context, "FeeWater", "1000", "1000");
		
		// 记录Handler所在线程的ID，作为UI线程（引擎线程）
		ThreadUtils.uiThreadId = handler.getLooper().getThread().getId();

		ClientEngine engine = ClientEngine.getInstance();
		// 持有主线程Handler对象，用以提交任务到主线程
		engine.handler = handler;
		engine.context = context;
		// 初始化JS引擎：创建WebView并注册JS回调接口
		engine.webHolder = JsEngineHolder.getInstance();
		JsEngineHolder webHolder = engine.webHolder;
		webHolder.webView = new WebView(engine.context.getApplicationContext());
		webHolder.webView.getSettings().setJavaScriptEnabled(true);
		// An existing bridge is kept across repeated initializations, while a new WebView is made
		// each time.
		if (webHolder.bridge == null) {
			webHolder.bridge = new JsBridge();
		}
		webHolder.webView.addJavascriptInterface(webHolder.bridge, "JSResponser");
		webHolder.loadPage("file:///android_asset/JavaScript/platform/android.html");
		// 加载公共脚本
		engine.webHolder.loadScript("Common/global");
		engine.webHolder.loadScript("Common/net");
		engine.webHolder.loadScript("platform/android");
		engine.webHolder.loadScript("Common/payment");
		engine.webHolder.loadScript("Common/payClass");
		engine.webHolder.loadScript("Common/user");
		engine.webHolder.loadScript("Common/util");		
		engine.webHolder.callFunction("Global.endWelcome", null);

	}

}
