/*
 * Read-only confirmation screen for a transfer. onCreate fills its labels from the data object
 * inside formData, and onNext tells the JavaScript side to continue with
 * TransferIndex.onTransferConfirm. It shares its title, controller name and JS name with
 * TransferController, so both register under the same name in the JavaScript bridge.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvinia.EvviniaClient.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransferConfirmController extends BaseController {
    private TextView bankToLabel;
    private TextView nameToLabel;
    private TextView cardToLabel;
    private TextView retCodeLabel;
    private TextView bankFromLabel;
    private TextView nameFromLabel;
    private TextView cardFromLabel;
    private TextView idFromLabel;
    private TextView mobileFromLabel;
    private TextView accountLabel;
    private TextView chargeFeeLabel;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_transfer_confirm_controller);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // formData must hold a data object here, so the Activity needs the formData extra with
        // valid JSON; otherwise formData or data is null and onCreate fails.
        JSONObject data= formData.optJSONObject("data");
        String id=data.toString();
        bankToLabel=(TextView)findViewById(R.id.transfer_confirm_tv_bankTo_label);
        nameToLabel=(TextView)findViewById(R.id.transfer_confirm_tv_nameTo_label);
        cardToLabel=(TextView)findViewById(R.id.transfer_confirm_tv_cardTo_label);
        retCodeLabel=(TextView)findViewById(R.id.transfer_confirm_tv_ret_code);    //error code displayed
        bankFromLabel=(TextView)findViewById(R.id.transfer_confirm_tv_bankFrom_label);
        nameFromLabel=(TextView)findViewById(R.id.transfer_confirm_tv_nameFrom_label);
        cardFromLabel=(TextView)findViewById(R.id.transfer_confirm_tv_cardFrom_label);
        idFromLabel=(TextView)findViewById(R.id.transfer_confirm_tv_idFrom_label);
        mobileFromLabel=(TextView)findViewById(R.id.transfer_confirm_tv_mobileFrom_label);

        accountLabel=(TextView)findViewById(R.id.transfer_confirm_tv_account_label);    //amount displayed
        chargeFeeLabel=(TextView)findViewById(R.id.transfer_confirm_tv_chargeFee_label); //fee field

        Map<String, String> bankNameMap=new HashMap<String, String>();
        bankNameMap.put("hxb",getString(R.string.bankName_hxb));
        bankNameMap.put("cmbc",getString(R.string.bankName_cmbc));
        bankNameMap.put("cmb",getString(R.string.bankName_cmb));
        bankNameMap.put("ccb",getString(R.string.bankName_ccb));
        bankNameMap.put("icbc",getString(R.string.bankName_icbc));
        bankNameMap.put("abc",getString(R.string.bankName_abc));
        bankNameMap.put("boc",getString(R.string.bankName_boc));

        // optString yields an empty string for a missing key, so absent fields show as blank
        // labels; bank names are shown exactly as sent.
        bankToLabel.setText(data.optString("bankNameTo"));

        nameToLabel.setText(data.optString("nameTo"));
        cardToLabel.setText(data.optString("cardTo"));
        retCodeLabel.setText(data.optString("retCode"));
        bankFromLabel.setText(data.optString("bankNameFrom"));
        nameFromLabel.setText(data.optString("nameFrom"));
        cardFromLabel.setText(data.optString("cardFrom"));
        idFromLabel.setText(data.optString("idFrom"));
        // The sender's phone comes from the phoneFrom key, the same key TransferSecController
        // sends.
        mobileFromLabel.setText(data.optString("phoneFrom"));

        // Amount and fee are displayed as received, with no formatting on this screen.
        accountLabel.setText(data.optString("money"));
        chargeFeeLabel.setText(data.optString("chargeFee"));
    }

    public void onNext(View view) {
        // The action carries null data; nothing entered or shown here is passed back.
        sendAction("TransferIndex.onTransferConfirm", null);
    }
}
