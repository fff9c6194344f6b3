/*
 * Mirrors the digits typed into MobileIndexController's input into its mobileToBeConfirmed view as
 * 3-4-4 groups.
 */
package com.evvinia.EvviniaClient.Controller;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机号输入监视器，按3-4-4分组显示
 */

final class MobileNumberWatcher implements TextWatcher {
    final MobileIndexController controller;
    MobileNumberWatcher(MobileIndexController controller){
        this.controller=controller;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text=s.toString();
        StringBuilder strbldr=new StringBuilder(text);
        int length= text.length();
        // The second space goes at 8 because the first insert has shifted the text, so
        // "12345678901" becomes "123 4567 8901"; up to three characters are copied unchanged and
        // longer input is not cut.
        if(length>3&&length<=7){
            strbldr.insert(3,' ');
        }
        else if(length>7){
            strbldr.insert(3,' ');
            strbldr.insert(8,' ');
        }
        controller.mobileToBeConfirmed.setText(strbldr.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
