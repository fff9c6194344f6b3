/*
 * Base Activity for controller screens. On creation it does one of two things. When ClientEngine
 * has no context, it relaunches the app's launch activity and sets restarting. Otherwise it
 * registers itself with ClientEngine and the JavaScript bridge, parses the formData intent extra
 * and builds the title bar. While restarting is set, the lifecycle methods skip engine
 * registration, session clearing and the will-show wait. A background WillShowWaiter polls
 * windowFocused and resumed, which onWindowFocusChanged, onResume and onPause maintain, and then
 * posts onWillShow through handler onto the UI thread; this restarts after each child result other
 * than RESULT_QUIT. JavaScript updates views through applyProperties, which resolves names with
 * the subclass's findViewByKey and passes each property to applyProperty.
 */
package com.evvinia.EvviniaClient.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.Controller.Pay.PinController;
import com.evvinia.EvviniaClient.JsEngineHolder;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;
import com.evvinia.EvviniaClient.swiper.SwiperViewController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Controller的基类，管理标题栏控件，
 * 并对刷卡这样的行为进行统一包装。
 *
 */

public abstract class BaseController extends Activity {
    /**
     * Result code a controller passes up when the user chooses to quit; a parent that receives it
     * sets the same result and finishes, so the quit travels down the whole chain of open
     * controllers.
     */
    public final int RESULT_QUIT = 50;
    private final int RESULT_CANCEL = 50;
    protected final String logTag="EvviniaController";
    /**
     * Created on the UI thread in onCreate and shared with ClientEngine; WillShowWaiter posts
     * onWillShow through it so the callback runs on the UI thread.
     */
    protected Handler handler;
    /**
     * Set when onCreate found ClientEngine without a context and relaunched the app; while true,
     * registration, session clearing, focus tracking and the will-show wait are skipped.
     */
    protected boolean restarting;
    protected Button backButton;
    protected Button rightButton;
    /**
     * Parsed from the formData intent extra; stays null when the extra is absent or is not valid
     * JSON.
     */
    protected JSONObject formData;
    protected TextView titleView;
    protected TextView hintView;
    /**
     * Set true by onWindowFocusChanged on a focus gain and reset to false only by
     * startWillShowThread; WillShowWaiter reads it from its own thread.
     */
    boolean windowFocused;
    /**
     * True between onResume and onPause; the second condition WillShowWaiter waits for.
     */
    boolean resumed;

    /**
     * 指定Controller对应的Layout。
     */
    protected abstract void setContentLayout();
    /**
     * 为控件附加属性。
     * @param view
     * @param key
     * @param value
     */
    public void applyProperty(View view, String key, Object value) {
        // Recognised keys are text, placeholder, hidden and startTimer; any other key, or a null
        // view or key, is ignored.
        if (view != null && key != null) {
            // The value must be a String or null, otherwise the cast throws ClassCastException.
            if (key.equals("text")) {
                if (view instanceof TextView){
                    ((TextView) view).setText((String)value);
                }
                else if (view instanceof EditText){
                    ((EditText) view).setText((String)value);
                }
            }
            else if(key.equals("placeholder")){
                if (view instanceof EditText){
                    ((EditText) view).setHint((String)value);
                }
            }
            else if (key.equals("hidden")) {
                // The value must be a Boolean; a missing (null) value fails on unboxing. GONE also
                // removes the view from layout, unlike INVISIBLE.
                if ((Boolean)value) {
                    view.setVisibility(View.GONE);
                }
                else {
                    view.setVisibility(View.VISIBLE);
                }
            }
            else if (key.equals("startTimer")){
                // The value is not read; only a MobileVerifyView reacts, by starting its
                // countdown.
                if (view instanceof MobileVerifyView){
                    ((MobileVerifyView) view).startCountdown();
                }
            }
        }
    }

    /**
     * 为控件批量附加属性。此方法可由子类重写。
     * @param properties JSON格式的数据，结构如下：
     * <pre><code>
     *     [{"name":"a","key":"b","value":"c"}]
     * </code></pre>
     */
    public void applyProperties(JSONArray properties){
        JSONObject property;
        // Every element must be a JSON object, since optJSONObject yields null otherwise and the
        // next line then fails; a missing name or key becomes the empty string.
        for (int i=0; i< properties.length(); i++){
            property= properties.optJSONObject(i);
            String name= property.optString("name");
            String key= property.optString("key");
            Object value= property.opt("value");
            // The base findViewByKey returns null, so properties take effect only in subclasses
            // that map names to views.
            View view= findViewByKey(name);
            if (view!=null){
                applyProperty(view, key, value);
            }
        }
    }

    /**
     * 以key查找控件。此方法可由子类重写。
     * @param key
     * @return
     */
    public View findViewByKey(String key){
        return null;
    }

    /**
     * 获取Controller的标题
     * @return Controller的标题字符串
     */
    protected abstract String getTitleText();

    /**
     * 获取Controller在Android中的名字
     * @return Controller在Android中的名字
     */
    protected abstract String getControllerName();

    /**
     * 获取Controller在JavaScript中的名字
     * @return Controller在JavaScript中的名字
     */
    protected abstract String getControllerJsName();

    /**
     * 注册Controller以包含到JavaScript的桥接中。
     */
    public void registerController(){
        // A controller whose JS name is null stays out of the bridge.
        if (getControllerJsName()!=null) {
            JsEngineHolder.getInstance().register(getControllerJsName());
        }
    }

    /**
     * 在Controller布局位置显示完毕后调用。在此方法中指定onClick等Listener，指定视图数据等行为。
     *
     */

    public void onWillShow(){}


    /**
     * 启动一个线程ThreadForWillShow，等待直至窗口显示完毕，然后调用onWillShow方法。
     */
    public final void startWillShowThread(){
        // Skipped after a relaunch. windowFocused is cleared first so the waiter needs a fresh
        // focus gain, for example after returning from a child, rather than one recorded earlier.
        if (!restarting) {
            windowFocused = false;
            Thread t = new Thread(new WillShowWaiter(this));
            t.setName("ThreadForWillShow");
            t.start();
        }
    }

    /**
     * 在子窗口关闭时调用，会根据子窗口返回结果关闭当前窗口，或调用onWillShow方法。
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that ended with RESULT_QUIT closes this controller too and passes the same code
        // to its own parent; any other result restarts the wait so onWillShow runs again once this
        // controller is resumed and focused.
        if(resultCode==RESULT_QUIT){
            this.setResult(RESULT_QUIT);
            finish();
        }
        else
            startWillShowThread();
        super.onActivityResult(requestCode,resultCode,data);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 初始化Controller。这些初始化包括设定标题布局，标题面板控件，
     * 模拟按下返回键的点击监听，并启动ThreadForWillShow线程。
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler=new Handler();
        ClientEngine engine= ClientEngine.getInstance();
        // With no engine context the controller does not set itself up: it relaunches the
        // package's launch activity with CLEAR_TOP, finishes, and leaves restarting set for the
        // other lifecycle methods.
        boolean isEngineDead= engine.context==null;
        if (isEngineDead){
            restarting=true;
            Intent intent= getBaseContext().getPackageManager().getLaunchIntentForPackage(
                    getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        }
        else {
            // Makes this controller the engine's current activity and gives the engine this
            // handler.
            ClientEngine.getInstance().handler=handler;
            ClientEngine.getInstance().setActivity(this);
            String controllerName= getControllerName();
            // Each stack entry is a one-entry map from the controller name to this instance;
            // onDestroy removes it again by that name.
            Map<String, BaseController> map= new HashMap<String, BaseController>();
            map.put(controllerName, this);
            ClientEngine.getInstance().controllerStack.add(map);
            Intent intent= getIntent();
            if (intent!=null){
                // The extra's key comes from a string resource; on a JSON error the trace is
                // printed and formData stays null.
                String strFormData= intent.getStringExtra(this.getString(R.string.intent_extra_name_formData));
                if (strFormData!=null){
                    try {
                        formData= new JSONObject(strFormData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            registerController();
        }

        // Window features must be requested before the content view is set, so this precedes
        // setContentLayout; HomeController gets no title bar.
        if(this instanceof HomeController)
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        else
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The content must come between requesting the custom title feature above and installing
        // the titlebar layout below, the order Android needs for a custom title.
        setContentLayout();
        //设置标题栏loyout布局
        if(!(this instanceof HomeController))
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
        // The title bar widgets come from R.layout.titlebar, installed just above for every
        // controller except HomeController.
        backButton= (Button) findViewById(R.id.titlebar_btn_back);
        rightButton= (Button)findViewById(R.id.titlebar_btn_right);
        titleView=(TextView)findViewById(R.id.titlebar_title);
        hintView=(TextView)findViewById(R.id.titlebar_hint);
        // A null title leaves the layout's own text in place.
        String title=getTitleText();
        if(title!=null)
            titleView.setText(title);
        if(!(this instanceof HomeController)){
            // The title bar back button finishes this controller just as the back key would.
            backButton.setOnClickListener(new FinishOnClickListener(this));
        }
        // Drops any card reader session left over from the previous screen before this one starts.
        clearSession();
        startWillShowThread();
    }

    /**
     * 初始化右上角菜单栏
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the quit entry handled in onOptionsItemSelected.
        menu.add(0, 1,1, R.string.opitonsMenu_quitApp_text).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 在Controller销毁时，清理刷卡会话并移除当前Controller。
     */
    @Override
    public void onDestroy() {
        // Nothing was registered after a relaunch, so session cleanup and removal from the
        // engine's controller stack run only after a normal creation.
        if (!restarting) {
            clearSession();
            ClientEngine.getInstance().removeController(getControllerName());
        }
        super.onDestroy();
    }

    /**
     * 当右上角菜单栏项目点击时，调用父类的方法。或者，关闭当前Controller。
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Quitting finishes this controller with RESULT_QUIT, which onActivityResult in
                // each parent passes on.
                this.setResult(RESULT_QUIT);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 当窗口暂停时，标记当前Controller不可见。
     */
    @Override
    protected void onPause() {
        // A running WillShowWaiter keeps waiting until the next onResume.
        resumed = false;
        super.onPause();
    }

    /**
     * 同Activity基类onResume方法。
     */
    @Override
    protected void onResume() {
        if (!restarting) {
            // Returning to this controller makes it the engine's current activity again.
            ClientEngine.getInstance().setActivity(this);
        }
        super.onResume();
        resumed = true;
    }

    /**
     * 同Activity基类onStart方法。
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 同Activity基类onStop方法。
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 当窗口显示后，标记当前Controller可见。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only a focus gain is recorded; losing focus does not clear the flag.
        if (!restarting && hasFocus) {
            windowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Stops the engine's card reader, clears its static instance and its callback, handler,
     * context, cardInfo and result fields, and drops the engine's reference. The next swipe
     * therefore needs a new reader. Does nothing after a relaunch or when no reader exists.
     */
    private void clearSession() {
        if (!restarting) {
            ClientEngine clientEngine = ClientEngine.getInstance();
            if (clientEngine.cardReader != null) {
                clientEngine.cardReader.stopSwiper();
                // 释放刷卡器持有的全部引用
                SwiperViewController cardReader = clientEngine.cardReader;
                SwiperViewController.instance = null;
                cardReader.callback = null;
                cardReader.handler = null;
                cardReader.context = null;
                cardReader.cardInfo = null;
                cardReader.result = null;
                clientEngine.cardReader = null;
            }
        }
    }
    /**
     * 设定密码控件的参数。
     * @param context 控件所在的Activity或Controller
     * @param passGuardEdit 密码控件的引用
     */
    protected static void setupPassGuard(Context context, PassGuardEdit passGuardEdit) {
        passGuardEdit.setLongClickable(false);
        passGuardEdit.setCertType(2);
        //余额查询界面和PIN界面不显示按键效果
        if (context instanceof BalanceIndexController||context instanceof PinController) {
            passGuardEdit.setButtonPress(false);
        } else {
            passGuardEdit.setButtonPress(true);
        }
        passGuardEdit.setButtonVibrator(true);
        passGuardEdit.initPassGuardKeyBoard();
    }

    /**
     * 打开指定Controller。
     * @param controllerClass 指定Controller
     */
    protected static void openController(Class controllerClass) {
        // Navigation goes through ClientEngine with no data.
        ClientEngine.getInstance().navigate(controllerClass, null);
    }

    /**
     * 向JavaScript发送Action。
     * @param action SendAction的Action参数
     * @param data SendAction的Data参数
     */
    public static void sendAction(String action, JSONObject data) {
        // Forwards to the engine held by JsEngineHolder; data may be null, as several controllers
        // pass.
        JsEngineHolder.getInstance().sendAction(action, data);
    }
}
