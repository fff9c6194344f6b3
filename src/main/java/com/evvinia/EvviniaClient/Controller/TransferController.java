/*
 * First transfer step: the user enters the payee card number, payee name and amount, or asks the
 * JavaScript side for a card swipe. Each change to the card input is echoed, grouped in fours,
 * into toBeConfirmedLabel by TransferCardNumberWatcher. tf_cardTo is the only name the JavaScript
 * side can address through applyProperties. onNext normalises the amount and sends all three
 * values as TransferIndex.onNext.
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

public class TransferController extends BaseController {
    private EditText cardNoInput;
    private EditText nameToInput;
    private EditText accountInput;
    /**
     * Package-private so TransferCardNumberWatcher can write the grouped card number into it.
     */
    TextView toBeConfirmedLabel;
    @Override
    public final View findViewByKey(String key){
        View retval= null;
        if(key!=null) {
            if("tf_cardTo".equals(key)){
                retval= cardNoInput;
            }
        }
        return retval;
    }
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_transfer_controller);
    }
    @Override
    public final void applyProperty(View view, String key, Object value){
        if(key!=null){
            // A text property is written to the card input whichever view was resolved, then
            // applied again by the base class; because the card input is the only resolvable view,
            // both land there and the watcher refreshes the grouped label.
            if("text".equals(key)){
                cardNoInput.setText((String)value);
            }
            super.applyProperty(view,key,value);
        }
    }
    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Transfer);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Transfer);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Transfer);
    }

    public void onClickBtnSwipeCard(View view){
        // Asks the JavaScript side to start a swipe for the payee card.
        sendAction("TransferIndex.onSwipeCardTo", null);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //指南帖
        new OneTimeGuide(this,findViewById(R.id.credit_index_btn_swipe_card));
        cardNoInput=(EditText)findViewById(R.id.transfer_index_et_cardNo);
        toBeConfirmedLabel=(TextView)findViewById(R.id.transfer_tv_card_toBeConfirmed);
        nameToInput =(EditText)findViewById(R.id.transfer_index_et_nameTo);
        accountInput =(EditText)findViewById(R.id.transfer_index_et_account);
        cardNoInput.addTextChangedListener(new TransferCardNumberWatcher(this));
        AmountFormatter.applyInputFilters(accountInput);
    }

    public void onNext(View view) {
        // The amount is reformatted and written back before it is read, so the value sent matches
        // what the field then shows.
        accountInput.setText(AmountFormatter.formatAmount(accountInput.getText().toString()));
        String cardTo= cardNoInput.getText().toString();
        String nameTo= nameToInput.getText().toString();
        String account= accountInput.getText().toString();
        JSONObject data=new JSONObject();
        // A put failure only prints the trace; the action is still sent with whatever keys were
        // added.
        try {
            data.put("cardTo",cardTo);
            data.put("nameTo",nameTo);
            data.put("money",account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // cardTo, nameTo and money are the keys TransferSecController reads from its formData data
        // object.
        sendAction("TransferIndex.onNext", data);
    }
}
