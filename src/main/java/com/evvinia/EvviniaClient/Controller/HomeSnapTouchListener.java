/*
 * On finger release, snaps HomeController's tab strip so a whole tab is aligned, then dims one
 * arrow and makes the other opaque according to the resulting position. Tab width and spacing are
 * measured from the first two children of the strip's inner LinearLayout, so the strip needs at
 * least two tabs. Only ACTION_UP is consumed; other events return false.
 */
package com.evvinia.EvviniaClient.Controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 设置Tab滑动监听器
 */

final class HomeSnapTouchListener  implements View.OnTouchListener {
    final HomeController controller;

    HomeSnapTouchListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean ret=false;
        // Returning true for the release keeps the scrolling view's own touch handling from seeing
        // it, so only the snap below moves the strip.
        if(event.getAction()==MotionEvent.ACTION_UP){
            ret=true;
            LinearLayout container=(LinearLayout)controller.scrollTab.getChildAt(0);
            //fragment宽度
            int singleWidth=container.getChildAt(0).getWidth();
            //fragment间隔
            int interval=container.getChildAt(1).getLeft()-container.getChildAt(0).getLeft()-singleWidth;
            int x=controller.scrollTab.getScrollX();
            //间隔+本身宽度
            int fragLength=singleWidth+interval;
            int leftMostPos=interval-container.getChildAt(0).getLeft();
            // x=fragLength*index+rightDist,0<=rightDist<fragLength
            if(x>0){
                // At the far right end: clamp there, brighten the left arrow and dim the right one.
                if((x+controller.scrollTab.getWidth())==controller.scrollTab.getChildAt(0).getWidth()){
                    controller.scrollTab.scrollBy(controller.scrollTab.getChildAt(0).getWidth()-controller.scrollTab.getWidth(),0);
                    controller.arrowLeft.setAlpha(controller.opaqueAlpha);
                    controller.arrowRight.setAlpha(controller.dimAlpha);
                    return ret;
                }
                // Example: tab width 200, gap 20 and first tab left 10 give fragLength 220 and
                // leftMostPos 10; at x = 330, rightDist is 110, which is not below 100 + 10, so
                // the strip scrolls 110 forward and x becomes 440.
                int rightDist=x%fragLength;
                if(rightDist<singleWidth/2+leftMostPos){
                    //向左划
                    x-=rightDist;
                    controller.scrollTab.smoothScrollBy(-rightDist,0);
                }
                else{
                    //向右划
                    x-=rightDist;
                    x+=fragLength;
                    controller.scrollTab.smoothScrollBy(fragLength-rightDist,0);
                }
            }
            // x now holds the snapped position: exactly one fragment length dims the right arrow,
            // any other positive position keeps it opaque, and zero or less dims the left arrow.
            if(x>0){
                if(x==fragLength)
                    controller.arrowRight.setAlpha(controller.dimAlpha);
                else
                    controller.arrowRight.setAlpha(controller.opaqueAlpha);
                controller.arrowLeft.setAlpha(controller.opaqueAlpha);
            }
            else{
                if(x<=0){
                    controller.arrowLeft.setAlpha(controller.dimAlpha);
                    controller.arrowRight.setAlpha(controller.opaqueAlpha);
                }
            }
        }
        return ret;
    }
}
