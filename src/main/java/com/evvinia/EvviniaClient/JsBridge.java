/*
 * Lets the WebView's JavaScript talk to the app through two @JavascriptInterface methods.
 * flushMessage parses a JSON message naming a handler, params and a callback id, then runs it as a
 * JsActionTask on a new thread, so the script's call returns at once. sendJsResponse stores the
 * script's reply and passes it to an optional ValueCallback. Java code resets the reply with
 * clearJsResponse and then polls it with getJsResponse.
 */
package com.evvinia.EvviniaClient;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

//Java 与 JavaScript 交互的桥接对象。
public  final class JsBridge{
    private String message;
    private ValueCallback jsCallBack;
    /**
     * Null means no reply has arrived yet. sendJsResponse turns a null reply into an empty string,
     * so any reply ends a wait such as the polling loop in WelcomeWaitTask.
     */
    private String jsResponse;
       /**
     * 清除 JavaScript 的应答。
     */
    public final void clearJsResponse(){
        jsResponse = null;
    }
     @JavascriptInterface
     public final void flushMessage(String message){
         this.message = message;
        try{
           JSONObject object = new JSONObject(this.message);
            String callbackId = null;
            if (object.optString("callbackId") != null) {
                callbackId = object.optString("callbackId");
            }
            if (object.optString("handler") != null) {
                String handlerName = object.optString("handler");
                Object params = object.opt("params");
                ClientEngine engine = ClientEngine.getInstance();
                final Runnable task = new JsActionTask(params, handlerName, engine, callbackId);
                // 创建线程并将任务对象作为构造器参数传入。
                final Thread thread = new Thread(task);
                // 为线程命名，以便在调试模式中以名称区别不同的线程。
                thread.setName("androidHandlerThread");
                // 启动线程。
                thread.start();
            }
        }catch (final JSONException e){
            // A message that is not valid JSON is only logged, and no task starts.
            e.printStackTrace();
        }

    }
    public final ValueCallback getJsCallBack(){
        return jsCallBack;
    }
    public final String getJsResponse(){
        return jsResponse;
    }
    @JavascriptInterface
    public final void sendJsResponse(String jsonResponse){
        this.jsResponse = jsonResponse;
        if(jsResponse == null){
            jsResponse = "";
        }
        if(jsCallBack != null){
            jsCallBack.onReceiveValue(jsResponse);
        }
    }
    public final void setJsCallBack(ValueCallback jsCallBack){
        this.jsCallBack = jsCallBack;
    }
}
