package com.evvinia.EvviniaClient;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.evvinia.EvviniaClient.Controller.HomeController;

/**
 * 欢迎界面的等待任务。
 * <p>
 * <strong>用途：</strong>在 WebView 中加载所给的 url，等待 JavaScript 的应答，
 * 并在应答为“welcome_init_end”时启动首页控制器。
 * </p>
 */
final class
        WelcomeWaitTask implements Runnable {
    /** 等待 JavaScript 应答的最长时间（毫秒）。 */
    static final long WAIT_LIMIT_MS = 30000;
    /** 持有 WebView 与 JsBridge 的拥有者。 */
    final JsEngineHolder owner;
    private final String url;

    private final ValueCallback callBack;
    /**
     * 创建新的 WelcomeWaitTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 以及要加载的 url 字段。
     *
     * @param holder
     * 等待显示任务的拥有者。
     * @param url
     * 要加载的 url。
     */
    WelcomeWaitTask(JsEngineHolder holder,String url) {
        super();
        this.owner = holder;
        // Always null, so run() clears any callback left on the bridge.
        this.callBack = null;
        this.url = url;

    }

    /**
     * 实现 WelcomeWaitTask 类的显示例程。该例程具体工作为：
     * <ol><li>清除 JavaScript 的应答并设置回调；<li>通过主要引擎的 handler 在 WebView 中加载 url；
     * <li>轮询等待 JavaScript 的应答；<li>应答为“welcome_init_end”时启动首页控制器</ol>
     */
    public final void run() {
        // Cleared before the page loads, so an earlier response cannot end the wait below.
        owner.bridge.clearJsResponse();
        owner.bridge.setJsCallBack(callBack);//回调函数。
        // Posted through the engine's handler rather than called here, because this run() blocks
        // in the polling loop below.
        ClientEngine.getInstance().handler.post(new LoadUrlTask(this,url));//在Webview内部加载url
        // Checks every 50 ms for at most WAIT_LIMIT_MS. An interrupt is printed and polling goes on.
        long waited = 0;
        while (owner.bridge.getJsResponse() == null && waited < WAIT_LIMIT_MS){
            try{
                Thread.sleep(50);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            waited += 50;
        }
        // Any other response, or none in time, ends the task without starting HomeController.
        if("welcome_init_end".equals(owner.bridge.getJsResponse())){
            ClientEngine engine = ClientEngine.getInstance();
            // 创建启动控制器的意图。
            final Intent intent = new Intent();
            intent.setClass(engine.context, HomeController.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing HomeController is reused and the
            // activities above it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                           | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) engine.context).startActivityForResult(intent, 0);
        }

    }
}
