/*
 * Runs the balance query screen, which holds a card number and a six-digit password field. The
 * script pushes the card number in through applyProperty on the "tf_card" view; the raw number is
 * stored in cardNo and shown grouped in fours. The swipe button and onNext both report back to the
 * script through sendAction. onNext first reads the password output from PassGuardEdit under a
 * fresh cipher key and the stored card number, then sends the card number, that output, the key
 * and the length together.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.GuideView.OneTimeGuide;
import com.evvinia.EvviniaClient.security.CipherKeyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceIndexController extends BaseController {

    private PassGuardEdit pwdEdit;
    /**
     * Raw card number without spaces. It is empty until the script sets it, and onNext passes it
     * to getOutput4.
     */
    private String cardNo;
    private TextView cardNoView;

    @Override
    public final View findViewByKey(String tag) {
        // Only "tf_card" is resolved here; any other key gives null without asking the base class.
        if (tag != null && "tf_card".equals(tag)) {
            return cardNoView;
        } else {
            return null;
        }
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_balance_index_controller);
    }

    @Override
    public final void applyProperty(View target, String propertyName, Object value) {
        if (propertyName == null) {
            return;
        }

        if ("text".equals(propertyName) && cardNoView.equals(target)) {
            cardNo = (String)value;
            // 每四位插入一个空格。
            StringBuilder sb = new StringBuilder(cardNo);
            // The extra i++ steps past the space just inserted. With "12345678", a space goes in
            // at 4, giving "1234 5678"; i then becomes 9, which is not below the length 9, so no
            // trailing space is added.
            for (int i = 4; i < sb.length(); i += 4, i++) {
                sb.insert(i, " ");
            }

            cardNoView.setText(sb.toString());
            return;
        }

        super.applyProperty(target, propertyName, value);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Balance);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Balance);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Balance);
    }

    public void onClickBtnSwipeCard(View view) {
        // 向 JavaScript 发送查询请求。
        sendAction("BalanceIndex.onSwipeCard", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardNo = "";

        View button = findViewById(R.id.balance_index_btn_swipe_card);
        // 初始化一次性引导。
        new OneTimeGuide(this, button);

        cardNoView = (TextView)findViewById(R.id.balance_index_tv_cardNo_toBeConfirmed);
        pwdEdit = (PassGuardEdit)findViewById(R.id.balance_index_et_pwd);

        pwdEdit.setMaxLength(6);
        pwdEdit.setReorder(PassGuardEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEdit.useNumberPad(true);

        setupPassGuard(this, pwdEdit);
    }

    public void onNext(View view) {
        CipherKeyManager keyManager = CipherKeyManager.getInstance();
        // A new key is made on each tap and set on the field before its output is read, so the key
        // sent as "ciperKey" is the one in force for "pwd".
        keyManager.generateKey();
        String key = keyManager.cipherKey;
        pwdEdit.setCipherKey(key);
        String pwd = pwdEdit.getOutput4(cardNo);

        JSONObject message = new JSONObject();
        try {
            message.put("cardNo", cardNo);
            message.put("pwd", pwd);
            message.put("ciperKey", key);
            message.put("len", pwdEdit.getOutput3());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 执行下一个操作。
        sendAction("BalanceIndex.onNext", message);
    }
}
