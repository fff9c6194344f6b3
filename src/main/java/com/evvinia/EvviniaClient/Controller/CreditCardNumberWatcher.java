/*
 * Mirrors the card number typed into CreditIndexController's input into the controller's
 * cardNoToBeConfirmed view, grouped in fours.
 */
package com.evvinia.EvviniaClient.Controller;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 信用卡卡号输入监视器，按四位分组显示
 */

final class CreditCardNumberWatcher implements TextWatcher {
    final CreditIndexController controller;
    CreditCardNumberWatcher(CreditIndexController controller){
        this.controller=controller;
    }
    @Override
    public final void afterTextChanged(Editable s) {
        String text=s.toString();
        StringBuilder strbldr=new StringBuilder(text);
        // i advances by 5, four digits plus the space just inserted; for "1234567890" spaces go in
        // at 4 and 9, giving "1234 5678 90", and an 8-digit entry gets no trailing space.
        for(int i=4;i< strbldr.length();i+=4,i++){
            strbldr.insert(i," ");
        }
        controller.cardNoToBeConfirmed.setText(strbldr.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
