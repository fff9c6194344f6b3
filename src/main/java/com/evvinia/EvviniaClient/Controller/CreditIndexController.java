/*
 * Runs the credit card repayment screen, with a card number field and an amount field. The script
 * reads or fills these fields through the keys "tf_card" and "tf_account". A
 * CreditCardNumberWatcher follows edits to the card field, and AmountFormatter filters what the
 * amount field accepts. The swipe button and onNext report to the script through sendAction;
 * onNext sends the card number and the formatted amount under "cardNo" and "money".
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.GuideView.OneTimeGuide;
import com.evvinia.EvviniaClient.util.AmountFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditIndexController extends BaseController {

    private EditText accountEdit;
    private EditText cardNoEdit;
    /**
     * Package-visible, unlike the other views, so classes in this package can reach it through the
     * controller.
     */
    TextView cardNoToBeConfirmed;

    @Override
    public final View findViewByKey(String tag) {
        if (tag == null) {
            return null;
        } else if ("tf_card".equals(tag)) {
            return cardNoEdit;
        } else if ("tf_account".equals(tag)) {
            return accountEdit;
        }

        // Unknown keys give null here without falling back to the base class.
        return null;
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_credit_index_controller);
    }

    @Override
    public final void applyProperty(View target, String propertyName, Object value) {
        if (propertyName == null) {
            return;
        }

        // A text property for the card field fills it. The value is then still passed to the
        // base class.
        if ("text".equals(propertyName) && target == cardNoEdit) {
            cardNoEdit.setText((String)value);
        }

        // Every property, including text just written into the card field, also goes on to the
        // base class.
        super.applyProperty(target, propertyName, value);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Credit);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Credit);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Credit);
    }

    public void onClickBtnSwipeCard(View view) {
        // 向 JavaScript 发送查询请求。
        sendAction("CreditIndex.onSwipeCreditCard", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View button = findViewById(R.id.credit_index_btn_swipe_card);
        // 初始化一次性引导。
        new OneTimeGuide(this, button);

        cardNoEdit = (EditText)findViewById(R.id.credit_index_et_cardNo);
        cardNoToBeConfirmed = (TextView)findViewById(R.id.credit_index_tv_cardNo_toBeConfirmed);

        accountEdit = (EditText)findViewById(R.id.credit_index_et_account);

        cardNoEdit.addTextChangedListener(new CreditCardNumberWatcher(this));

        AmountFormatter.applyInputFilters(accountEdit);
    }

    public void onNext(View view) {
        // The amount text is normalised and written back into the field before it is read, so the
        // screen and the sent "money" value hold the same formatted string.
        accountEdit.setText(AmountFormatter.formatAmount(accountEdit.getText().toString()));

        String cardNo = cardNoEdit.getText().toString();
        String account=accountEdit.getText().toString();
        JSONObject message = new JSONObject();
        try {
            message.put("cardNo", cardNo);
            message.put("money", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 执行下一个操作。
        sendAction("CreditIndex.onNext", message);
    }
}
