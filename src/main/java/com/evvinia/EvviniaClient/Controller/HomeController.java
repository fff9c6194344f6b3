/*
 * Runs the home screen: a horizontally scrolling row of feature buttons with left and right arrow
 * hints, plus a user label and login and logout buttons that the script reaches by key. Most goto
 * handlers open a controller class directly through openController. Account, transaction record
 * and logout are instead passed to the script with sendAction, so the script decides what follows.
 * onCreate must run before onWillShow, because onWillShow reads scrollTab and arrowRight, which
 * onCreate looks up. Touches on the tab row go to a HomeSnapTouchListener built with this
 * controller.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.Help.HelpController;
import com.evvinia.EvviniaClient.Controller.Member.LoginController;
import com.evvinia.EvviniaClient.Controller.Ufee.BroadbandbillController;
import com.evvinia.EvviniaClient.Controller.Ufee.ElecbillController;
import com.evvinia.EvviniaClient.Controller.Ufee.GasbillController;
import com.evvinia.EvviniaClient.Controller.Ufee.WaterbillController;
import com.evvinia.EvviniaClient.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示应用程序的主要功能选择控制器。
 * <p>
 * <strong>用途：</strong>该控制器为首页，用于选择主要功能的操作。
 * </p>
 * <p>
 * <strong>主要功能：</strong>作为主要功能选择控制器，其功能为：
 * <ul>
 * <li>显示主要功能图标；</li>
 * <li>根据用户选择功能标签选择对应控制器并启动。</li>
 * </ul>
 * </p>
 */
public class HomeController extends BaseController {

    /**
     * Package-visible, unlike the fields below, so classes in this package that hold this
     * controller can read them.
     */
    ImageView arrowLeft;
    ImageView arrowRight;
    HorizontalScrollView scrollTab;
    private TextView userLabel;
    private Button loginButton;
    private Button logoutButton;

    /**
     * Alpha values on the 0 to 255 scale. 51 is one fifth of 255, about 20 percent opacity, and
     * greys out an arrow; 255 is fully opaque.
     */
    final int dimAlpha = 51;
    final int opaqueAlpha = 255;

    /** 创建新的 HomeController 对象。 */
    public HomeController() {
        super();
    }

    @Override
    public final View findViewByKey(String tag) {
        // A null key returns null at once and never reaches the base class.
        if (tag == null) {
            return null;
        } else if ("lb_user".equals(tag)) {
            return userLabel;
        } else if ("btn_login".equals(tag)) {
            return loginButton;
        } else if ("btn_logout".equals(tag)) {
            return logoutButton;
        }

        // Tags not handled here fall back to the base controller.
        return super.findViewByKey(tag);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_home_controller);
    }

    /**
     * 获取进入该控制器时的标题。
     *
     * @return 进入该控制器时的标题。
     */
    @Override
    protected final String getTitleText() {
        return null;
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Home);
    }

    /**
     * 获取该控制器的自定义名称。
     *
     * @return 控制器的自定义名称。
     */
    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Home);
    }

    @Override
    public final void onWillShow() {
        // A horizontal scroll view holds a single child, here the tab row. When the row is no
        // wider than the bar, for example 300 px of tabs in a 320 px bar, there is nothing to
        // scroll to the right, so the right arrow is dimmed.
        int tabWidth = scrollTab.getChildAt(0).getWidth();
        int barWidth = scrollTab.getWidth();
        if (tabWidth <= barWidth) {
            arrowRight.setAlpha(dimAlpha);
        }

        // The script is told before the base class's onWillShow runs.
        sendAction("Home.onShow", null);

        super.onWillShow();
    }

    /**
     * 实现激活“关于我们”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoAboutUs(View view) {
        openController(AboutUsController.class);
    }

    /**
     * 实现激活“账户信息”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoAccount(View view) {
        // Unlike most goto handlers, this opens no controller; the script receives
        // "Home.goAccount" and chooses what happens.
        sendAction("Home.goAccount", null);
    }

    /**
     * 实现激活“余额查询”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoBalance(View view) {
        openController(BalanceIndexController.class);
    }

    /**
     * 实现激活“宽带缴费”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoBroadbandbill(View view) {
        openController(BroadbandbillController.class);
    }

    /**
     * 实现激活“信用卡还款”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoCredit(View view) {
        openController(CreditIndexController.class);
    }

    /**
     * 实现激活“电费缴纳”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoElecbill(View view) {
        openController(ElecbillController.class);
    }

    /**
     * 实现激活“气费缴纳”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoGasbill(View view) {
        openController(GasbillController.class);
    }

    /**
     * 实现激活“使用帮助”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoHelp(View view) {
        openController(HelpController.class);
    }

    /**
     * 实现激活“登录”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoLogin(View view) {
        openController(LoginController.class);
    }

    /**
     * 实现激活“手机充值”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoMobile(View view) {
        openController(MobileIndexController.class);
    }

    /**
     * 实现激活“交易记录”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoTransactionRecord(View view) {
        // Also routed through the script rather than openController.
        sendAction("Home.viewTransactionRecord", null);
    }

    /**
     * 实现激活“转账”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoTransfer(View view) {
        openController(TransferController.class);
    }

    /**
     * 实现激活“水费缴费”功能的客户事件例程。
     *
     * @param view
     * 关联该事件的 Widget 对象。
     */
    public void gotoWaterbill(View view) {
        openController(WaterbillController.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arrowLeft = (ImageView)findViewById(R.id.home_img_arrow_left);
        arrowRight = (ImageView)findViewById(R.id.home_img_arrow_right);
        // Only the left arrow is dimmed here; onWillShow decides the right arrow from the measured
        // widths.
        arrowLeft.setAlpha(dimAlpha);

        scrollTab = (HorizontalScrollView)findViewById(R.id.home_scroll_tab);
        scrollTab.setOnTouchListener(new HomeSnapTouchListener(this));

        userLabel = (TextView)findViewById(R.id.home_tv_user);
        loginButton = (Button)findViewById(R.id.home_btn_login);
        logoutButton = (Button)findViewById(R.id.home_btn_logout);
    }

    public void onLogout(View view) {
        // The logout confirmation text and both button labels come from string resources and are
        // handed to the script. If a put fails, the stack trace is printed and the message is
        // still sent with the fields put so far.
        JSONObject message = new JSONObject();
        try {
            message.put("msg", getString(R.string.home_java_onLogout_alert_message));
            message.put("positiveButtonText",
                        getString(R.string.home_java_onLogout_alert_PositiveButton));
            message.put("negativeButtonText",
                        getString(R.string.home_java_onLogout_alert_NegativeButton));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAction("Home.onLogoutButtonClicked", message);
    }
}
