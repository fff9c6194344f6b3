/*
 * Mirrors the card number typed into TransferController's card input into its toBeConfirmedLabel,
 * grouped in fours.
 */
package com.evvinia.EvviniaClient.Controller;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 转账卡号输入监视器，按四位分组显示
 */

final class TransferCardNumberWatcher implements TextWatcher {
    final TransferController controller;
    TransferCardNumberWatcher(TransferController controller){
        this.controller=controller;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text=s.toString();
        StringBuilder strbldr=new StringBuilder(text);
        // Stepping by 5 skips the space just inserted: "123456789" gets spaces at 4 and 9, giving
        // "1234 5678 9".
        for(int i=4;i< strbldr.length();i+=4,i++){
            strbldr.insert(i," ");
        }
        controller.toBeConfirmedLabel.setText(strbldr.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
