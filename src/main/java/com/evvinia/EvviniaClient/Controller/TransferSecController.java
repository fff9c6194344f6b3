/*
 * Second transfer step. onCreate keeps the payee card, name and amount from the formData data
 * object, and the user supplies the payer's name, phone and ID. The payer card number is shown in
 * cardFromLabel, which the JavaScript side can fill as lb_cardFrom. onNext sends the kept payee
 * values with the payer fields as TransferIndex.onSecNext. It uses the Transfer title and JS name
 * but its own controller name.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Widget.GuideView.OneTimeGuide;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferSecController extends BaseController {
    /**
     * Payee values copied from formData in onCreate and sent back unchanged by onNext.
     */
    private String cardTo;
    private String nameTo;
    private String money;
    private TextView cardFromLabel;
    private EditText nameFromInput;
    private EditText phoneFromInput;
    private EditText idFromInput;
    @Override
    public final View findViewByKey(String key){
        View retval= null;
        if(key!=null) {
            if("lb_cardFrom".equals(key)){
                retval= cardFromLabel;
            }
            else if("tf_nameFrom".equals(key)){
                retval= nameFromInput;
            }
            else if("tf_phoneFrom".equals(key)){
                retval= phoneFromInput;
            }
            else if("tf_idTo".equals(key)){
                retval= idFromInput;
            }
        }
        return retval;
    }
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_transfer_sec_controller);
    }
    @Override
    public final void applyProperty(View view, String key, Object value){
        if(key!=null){
            // Text for the card label is set here and again by the base class, which treats it as
            // a TextView; other keys and views go only to the base class.
            if("text".equals(key) && view == cardFromLabel){
                cardFromLabel.setText((String)value);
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
        return getString(R.string.controllerName_TransferSec);
    }

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Transfer);
    }

    public void onClickBtnSwipeCard(View view){
        // Asks the JavaScript side to start a swipe for the payer card.
        sendAction("TransferIndex.onSwipeCardFrom", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //指南帖
        new OneTimeGuide(this,findViewById(R.id.credit_index_btn_swipe_card));
        // Needs a data object in formData, as TransferConfirmController does; missing keys become
        // empty strings.
        JSONObject data= formData.optJSONObject("data");
        cardTo= data.optString("cardTo");
        nameTo= data.optString("nameTo");
        money=data.optString("money");
        cardFromLabel=(TextView)findViewById(R.id.transfer_tv_card_toBeConfirmed);
        nameFromInput=(EditText)findViewById(R.id.transfer_index_et_nameFrom);
        phoneFromInput=(EditText)findViewById(R.id.transfer_index_et_phoneFrom);
        idFromInput= (EditText)findViewById(R.id.transfer_index_et_idTypeFrom);
    }

    public void onNext(View view) {
        // The payer card is read back from the label exactly as displayed.
        String cardFrom= cardFromLabel.getText().toString();
        String nameFrom= nameFromInput.getText().toString();
        String phoneFrom= phoneFromInput.getText().toString();
        String idFrom= idFromInput.getText().toString();
        JSONObject data=new JSONObject();
        try {
            data.put("cardTo",cardTo);
            data.put("nameTo",nameTo);
            data.put("money",money);
            data.put("cardFrom",cardFrom);
            data.put("nameFrom",nameFrom);
            data.put("phoneFrom",phoneFrom);
            // idType is always sent as the string "0"; there is no input for it on this screen.
            data.put("idType","0");
            data.put("idFrom",idFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAction("TransferIndex.onSecNext", data);
    }
}
