/*
 * Builds and shows the one-time guide popup; OneTimeGuide posts it to its anchor view, so it runs
 * on the UI thread after the view is attached. The new PopupWindow is stored back on the guide,
 * where GuideTouchListener finds it to dismiss it on the first touch.
 */
package com.evvinia.EvviniaClient.Widget.GuideView;

import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.util.DensityUtil;

final class GuideShowTask implements Runnable {
    final OneTimeGuide helper;

    GuideShowTask(OneTimeGuide helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        helper.popup = new PopupWindow(helper.context);
        helper.popup.setContentView(LayoutInflater.from(helper.context)
                .inflate(R.layout.guideview, null));
        // 设置背景为透明
        helper.popup.setBackgroundDrawable(helper.context.getResources()
                .getDrawable(android.R.color.transparent));
        helper.popup.setHeight(LayoutParams.WRAP_CONTENT);
        helper.popup.setWidth(LayoutParams.WRAP_CONTENT);
        helper.popup.setAnimationStyle(0);
        helper.popup.setTouchInterceptor(new GuideTouchListener(this));
        helper.popup.setFocusable(true);
        // Offsets are in dp. With the constructor's values, the popup drops below the anchor,
        // shifted 115 dp left and 10 dp down from the anchor's bottom-left corner.
        helper.popup.showAsDropDown(helper.anchorView,
                DensityUtil.dpToPx(helper.context, helper.xOffset),
                DensityUtil.dpToPx(helper.context, helper.yOffset));
    }
}
