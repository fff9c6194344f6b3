package com.evvinia.EvviniaClient;

import android.webkit.WebView;

import com.evvinia.EvviniaClient.util.AssetReader;
import com.evvinia.EvviniaClient.util.ThreadUtils;

import org.json.JSONObject;

/**
 * JS引擎的持有者：执行脚本的 WebView，以及以“JSResponser”注册给脚本的应答对象。
 */
public final class JsEngineHolder {
    private static JsEngineHolder instance;

    /** 执行脚本的 WebView，由 EngineInitializer 创建。 */
    public WebView webView;
    /** 脚本调用 Java 的应答对象。 */
    JsBridge bridge;

    public static synchronized JsEngineHolder getInstance() {
        if (instance == null) {
            instance = new JsEngineHolder();
        }
        return instance;
    }

    private JsEngineHolder() {
    }

    /** 加载承载脚本的页面。 */
    final void loadPage(String url) {
        webView.loadUrl(url);
    }

    /** 在页面中执行 assets/JavaScript/name.js。 */
    final void loadScript(String name) {
        evaluate(AssetReader.readAssetText(webView.getContext(), "JavaScript/" + name + ".js"));
    }

    /**
     * Calls function(data) in a WelcomeWaitTask on a worker thread; its answer
     * "welcome_init_end" opens Home.
     */
    final void callFunction(String function, JSONObject data) {
        Thread thread = new Thread(new WelcomeWaitTask(this, "javascript:" + function + "(" + data + ")"));
        thread.setName("callFunction");
        thread.start();
    }

    /** 以 json 为参数调用脚本函数 function。 */
    final void sendResponse(String function, JSONObject json) {
        evaluate(function + "(" + json + ")");
    }

    /** 把界面动作（“模块名.函数名”）和数据发给脚本。 */
    public final void sendAction(String action, JSONObject data) {
        evaluate("Global.sendAction(" + JSONObject.quote(action) + "," + data + ")");
    }

    /** 向脚本登记以 jsName 为名的界面控制器。 */
    public final void register(String jsName) {
        evaluate("Global.register(" + JSONObject.quote(jsName) + ")");
    }

    /** 启动名为 jsName 的脚本模块。 */
    public final void call(String jsName) {
        evaluate("Global.call(" + JSONObject.quote(jsName) + ")");
    }

    /** Scripts run on the engine's UI thread; calls from other threads are posted there. */
    private void evaluate(final String script) {
        if (ThreadUtils.isUiThread(Thread.currentThread())) {
            webView.evaluateJavascript(script, null);
        } else {
            ClientEngine.getInstance().handler.post(new Runnable() {
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
