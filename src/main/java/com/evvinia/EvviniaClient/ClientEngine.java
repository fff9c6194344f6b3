/*
 * Acts as the single hub between the JavaScript layer and the Android screens. JsActionTask and
 * the scene tasks call into the one instance returned by getInstance, and results go back through
 * sendResponse, which wraps a callback id and data in a JSON object and posts it on handler to
 * webHolder. EngineInitializer must set handler, context and webHolder before any request arrives,
 * and setActivity keeps activity and context pointing at the current controller. Methods that
 * build views check ThreadUtils.isUiThread, then either run at once or post a task to handler. The
 * card reader is created lazily and reports back through onResult, which forwards to sendResponse.
 */
package com.evvinia.EvviniaClient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Widget.LoadingDialog;
import com.evvinia.EvviniaClient.net.NetworkRequest;
import com.evvinia.EvviniaClient.security.CipherKeyManager;
import com.evvinia.EvviniaClient.swiper.SwiperResultCallback;
import com.evvinia.EvviniaClient.swiper.SwiperViewController;
import com.evvinia.EvviniaClient.swiper.StartCardReadingTask;
import com.evvinia.EvviniaClient.swiper.WaitResultTask;
import com.evvinia.EvviniaClient.util.PreferencesUtils;
import com.evvinia.EvviniaClient.util.SecurePreferences;
import com.evvinia.EvviniaClient.util.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java端的引擎.
 * <p> 管理界面控制器栈，与JS交互，并控制刷卡器。
 */
@SuppressWarnings("rawtypes")
public final class ClientEngine implements SwiperResultCallback {

    /**
     * Set lazily by getInstance and package-visible; JsActionTask reads it directly through
     * ClientEngine.instance.
     */
    static ClientEngine instance;

    /**
     * Both this field and loadingDialog are replaced on each showProgress call, so they hold only
     * the most recent dialog and its animation.
     */
    private Drawable progressDrawable;
    private LoadingDialog loadingDialog;
    /**
     * 显示装载框.
     * 
     * @param context 界面上下文.
     * @param action 执行界面任务.
     */
     final void showProgress(
            final Context context, 
            final Runnable action
    		) {
		// Builds a 45 by 45 animated loading dialog and shows it while action runs.
		progressDrawable = context.getResources().getDrawable(R.drawable.animation_dialog_progress);
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setAnimation(progressDrawable, 45, 45);
		loadingDialog.showWhileExecuting(action);
    }


	/**
	 * Creates the engine on the first call and returns that same object afterwards;
	 * EngineInitializer fills in its handler, context and webHolder after getting it.
	 */
	public static ClientEngine getInstance() {
		if (instance == null) 
			instance = new ClientEngine();
		return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an engine.
     */
    private ClientEngine() {
    }
    
    
    /**
     * 本进程中的当前界面上下文
     */
    BaseController activity;
	/**
	 * 设置本进程中的当前界面上下文.
	 */
     public final void setActivity(final BaseController activity) {
         // activity and context are always set together here. Until this runs, activity is null
         // and context is whatever EngineInitializer was given.
         this.activity = activity;
         this.context = activity;
     }
	 /**
	 * JS引擎桥接.
	 */
	JsEngineHolder webHolder;
    
    /**
     * 界面控制器栈.
     * 
     * <ul>栈内元素Map：
     * <li>key：界面控制器名称(String)
     * <li>value：界面控制器对象
     * </ul>
     */
    public Stack<Map> controllerStack = new Stack<Map>();

    /**
     * 从栈顶向下移除第一个包含该名称的元素.
     */
    public final void removeController(String name) {
        // Scans from the top, so when several frames share a name the newest is removed. At most
        // one frame is removed, and an unknown name leaves the stack unchanged.
        for (int i = this.controllerStack.size() - 1; i >= 0; i--) {
            if (this.controllerStack.get(i).containsKey(name)) {
                this.controllerStack.remove(i);
                break;
            }
        }
    }

	/**
	 * 提供给JS脚本的系统信息
	 */
	public JSONObject systemInfo;

	/**
	 * 将响应数据回传给JS.
	 */
	public final void sendResponse(String callbackId, Object data) {
        // A JSONException is only printed, so a partly filled object can still be sent.
        JSONObject response = new JSONObject();
        try {
            response.put("responseId", callbackId);
            response.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Delivery is posted to handler even when already on the UI thread, so JS receives the
        // response on a later handler turn.
        getInstance().handler.post(new ObjcResponseTask(this.webHolder, response));
    }
	/**
	 * 将参数设置给指定名称的控制器
	 */
	final void invokeController(final JSONObject json){
        // A null json, or a request without a params array, is dropped silently.
        if ( !(json != null && json.optJSONArray("params") != null) )
            return;
        // optString yields an empty string rather than null when controller is absent, which
        // selects the current activity below.
        String controllerName = json.optString("controller");
        
        BaseController controller = null;
        
        // 未指定控制器名时使用当前界面
        if (null == controllerName || "".equals(controllerName)) {
            controller = this.activity;
        } 
        // 否则从栈顶向下查找同名控制器
        else {
            for (int i = this.controllerStack.size() - 1; i >= 0; i--) {
                Map map = this.controllerStack.get(i);
                if ( map.containsKey(controllerName) ) {
                    // Each stack frame maps a name to a controller, so this cast relies on the
                    // pushed values being BaseController objects.
                    controller = (BaseController) map.get(controllerName);
                    break;
                }
            }
        }
        
        // An unknown name, or a null current activity, means nothing is applied and no error is
        // reported.
        if (controller != null) {
            controller.applyProperties(json.optJSONArray("params"));
        }
    }
	/**
	 * 	刷卡器
	 */
	public SwiperViewController cardReader;

	/**
	 * 启动刷卡器.
	 * 经过Js启动
	 */
    final void startCardReader(final JSONObject json, String callbackId) {
        // The reader is fetched once and then reused. Later calls only repoint it at the current
        // context, so the same reader follows screen changes.
        if (null == this.cardReader) {
            this.cardReader = SwiperViewController.getInstance(this.context);
        } else {
            this.cardReader.context = this.context;
        }
        
        if (null != json) {
            // A missing random key stores null, clearing any value from an earlier swipe. A null
            // json keeps the old pendingData.
            String randomNo = json.optString("random", null);
            
            this.cardReader.pendingData = randomNo;
         }
        // The callback id is registered before reading starts, so onResult can route the result
        // back to the JS caller that asked.
        this.cardReader.setResultCallback(this, callbackId);
        {
            SwiperViewController reader = this.cardReader;
            // Off the UI thread, the start is posted to the reader's own handler, not the
            // engine's.
            if (ThreadUtils.isUiThread(Thread.currentThread())) {
                reader.startCardReading();
            } else {
                reader.handler.post(new StartCardReadingTask(reader));
            }
        }
    }
    /**
     * 刷卡结果的回调
     */
    @Override
    public final void onResult(String callbackId, Object data) {
        this.sendResponse(callbackId, data);
    }


	/**
	 * 界面跳转的请求执行入口.
	 * 经过Js启动
	 * @param controllerClazz 控制器的类
	 */
	public final void navigate(
	        Class<?> controllerClazz, 
	        JSONObject data
			) {
        // Off the UI thread, ClassLaunchTask carries the class and data to handler, so the call
        // returns before the screen starts.
        if (ThreadUtils.isUiThread(Thread.currentThread())) {
            this.startController(controllerClazz, data);
        } else {
            handler.post(new ClassLaunchTask(this, controllerClazz, data));
        }
    }

	/**
	 * 启动控制器界面，并以表单数据作为附加参数.
	 */
	final void startController(Class<?> controllerClazz, JSONObject data) {
        Intent intent = new Intent();
        intent.setClass(this.context, controllerClazz);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
        // closes those above it, instead of stacking a duplicate.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (data != null) {
            // The form data arrives as a JSON string under the extra name taken from resources.
            intent.putExtra(this.context.getString(R.string.intent_extra_name_formData), data.toString());
        }
        // Request code 0 is used for every screen. This needs setActivity to have run, since the
        // intent is started from activity.
        this.activity.startActivityForResult(intent, 0);
    }
    /**
     * 读取刷卡器的ksn
     */
    final void readKsn(String callbackId) {
        {
            // Uses the same lazy reader setup as startCardReader, but leaves pendingData
            // untouched.
            if (null == this.cardReader) {
                this.cardReader = SwiperViewController.getInstance(this.context);
            } else {
                this.cardReader.context = this.context;
            }
            this.cardReader.setResultCallback(this, callbackId);
        }
        
        {
            SwiperViewController reader = this.cardReader;
            {
                {
                    reader.currentDrawable = null;
                }
                {
                    // Views are built only once, while the company list and swiper selection are
                    // redone on each read.
                    if (null == reader.swiperView) {
                        reader.initViews();
                    }
                    reader.initCompanyList();
                    reader.ensureSwiperSelected();
                }
            }
            
           { 
	            // A waiting icon shows when no device is present and a progress icon otherwise. In
	            // both cases WaitResultTask runs while the swiper view shows.
	            if (!reader.swiper.isPresent()) {
			        reader.setStatusIcon(reader.waitDeviceDrawable);
	                
	            } else {
			        reader.setStatusIcon(reader.progressDrawable);
			    }
			    reader.swiperView.showWhileExecuting(new WaitResultTask(reader));
		   }
        }
    }
    // 显示进度条式的 加载窗
    final void showScene(JSONObject json, String callbackId) {
    	// callbackId is only carried into ShowSceneTask; neither branch sends a response with it.
    	if (ThreadUtils.isUiThread(Thread.currentThread())) {
    		showLoading(json);
    	} else {
    		handler.post(new ShowSceneTask(this, json, callbackId));
    	}
    }
	final void showLoading(final JSONObject data) {
			// SceneDispatchTask runs while the loading dialog shows, and posts the scene change.
			showProgress(this.context, new SceneDispatchTask(this, data));
    	}
	

    /**
     * 显示消息.
     * @param json 请求参数
     * @param callbackId 回调标识
     */
     final void showAlert(JSONObject json, String callbackId) {
        // json must not be null here. msg becomes an empty string when absent.
        String message = json.optString("msg");
        String confirmBtnString = json.optString("positiveButtonText", null);
        // An empty or missing positive text falls back to the resource string.
        if (null == confirmBtnString || confirmBtnString.length() == 0) {
        	confirmBtnString = context.getString(R.string.clientEngine_showAlert_PositiveButton_text);
        }
        
        String cancelBtnStr = json.optString("negativeButtonText", null);
        if (null == cancelBtnStr) {
        	new AlertDialog.Builder(this.context)
            .setMessage(message)
            .setPositiveButton(
                    context.getString(R.string.clientEngine_showAlert_PositiveButton_text),
                    // 设定好“按钮”响应事件
                    new ConfirmDialogListener(this, callbackId)
            ).setOnCancelListener(
                    // 设定好“退出响应事件”
                    new CancelDialogListener(this, callbackId)
            ).show();
        } else {
            // An empty negative text, unlike a missing one, keeps the two-button form and uses the
            // default label.
            if (cancelBtnStr.length() == 0) {
            	cancelBtnStr = context.getString(R.string.clientEngine_showAlert_NegativeButton_text);
            }
            android.app.AlertDialog alertDialog = new AlertDialog.Builder(this.context)
            .setMessage(message)
            .setPositiveButton(
            		confirmBtnString, 
                    new RetryDialogListener(this, callbackId)
            ).setNegativeButton(
            		cancelBtnStr, 
                    new NegativeDialogListener(this, callbackId)
            ).show();
            
            // Back and outside touches are disabled, so closing this dialog takes a press on one
            // of its two buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
        }
    }

    /**
     * 将对话框的点击结果回传给JS.
     */
    static void sendDialogResult(ClientEngine engine, String callbackId, boolean isPositiveClicked) {
        // Sends {"isPositiveClicked": true or false} through the given engine's sendResponse.
        JSONObject result = new JSONObject();
        try {
            result.put("isPositiveClicked", isPositiveClicked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        engine.sendResponse(callbackId, result);
    }
    

    
    /**
     * Each top-level key gets its own preferences file, named by SecurePreferences from the key,
     * and its value is encrypted with the key's bytes. An empty string value is stored as null,
     * and a null json does nothing.
     */
    public final void saveKeychain(JSONObject json) {
        if (null == json) {
            return;
        }
        
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String data = json.optString(key);
            if (data.equals("")) {
                data = null;
            }
            
            Context context = this.context;
            // getBytes uses the platform default charset, so keyBytes for non-ASCII keys depend on
            // it.
            byte[] keyBytes = key.getBytes();
            
            String prefName = SecurePreferences.buildPreferenceFileName(context, key);
            
            String encryptedVal = null;
            if (null != data) {
                encryptedVal = CipherKeyManager.getInstance().encrypt(data, keyBytes);
            }
            SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            
            // Inside the file, the entry's key is the file name itself.
            PreferencesUtils.putPreferenceValue(editor, prefName, encryptedVal);
            // commit writes synchronously, once for each key, so an object with five keys means
            // five separate writes.
            editor.commit();
        }
    }
    // 数据请求
    final void sendRequest(JSONObject json, String callbackId) {
        // header
        Map<String, String> headers = new HashMap<String, String>();
        // Header values are read with optString, so numbers or booleans are sent as text.
        JSONObject headerJson = json.optJSONObject("header");
        if (headerJson != null) {
            Iterator<String> keys = headerJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, headerJson.optString(key));
            }
        }
        
        JSONArray body = json.optJSONArray("body");
        
        String bodyText = null;
        try {
        	// Encoding to UTF-8 and decoding back gives the same text. body must be present, and
        	// its JSON string becomes the request body.
        	bodyText = new String(body.toString().getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        // NetworkRequest.request is called on this thread, and its return value becomes the
        // response data.
        this.sendResponse(
        	callbackId,
        	NetworkRequest.request(this.context, bodyText, headers));

    }
    /**
     * 当前界面上下文
     */
    public Context context;
    /**
     * The main-thread handler that EngineInitializer sets; every post to it in this class requires
     * it to be set first.
     */
    public Handler handler;
}
