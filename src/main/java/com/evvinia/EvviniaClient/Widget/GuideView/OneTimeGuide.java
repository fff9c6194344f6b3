/*
 * Shows a guide popup beside an anchor view the first time a given Context class builds one, and
 * remembers that in shared preferences. The constructor builds a key per class, then reads the
 * stored flag. Only when the flag is missing, not a Boolean, or false does it write true and post
 * a GuideShowTask to the anchor view.
 */
package com.evvinia.EvviniaClient.Widget.GuideView;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public final class OneTimeGuide {
    private final String prefsName;
    private final String shownKey;
    Context context;
    View anchorView;
    PopupWindow popup;
    private final int baseOffset = 0;
    int xOffset;
    int yOffset;

    /* 引导项目的定制化配置*/
    public OneTimeGuide(Context context, View anchorView) {
        super();

        this.context = context;
        this.anchorView = anchorView;

        // Offsets are in dp. For example, xOffset = 0 - 115 = -115 and yOffset = 0 + 10 = 10.
        xOffset = baseOffset - 115;
        yOffset = baseOffset + 10;

        prefsName = context.getString(R.string.guideview_preferencesName);
        shownKey = context.getString(R.string.guideview_key_hasShown) + "_"
                + context.getClass().getName();

        Map<String, Object> prefs = PreferencesUtils.getAllPreferences(
                this.context, prefsName);

        if (prefs == null || !prefs.containsKey(shownKey)
                || !(prefs.get(shownKey) instanceof Boolean)
                || ((Boolean) prefs.get(shownKey)) == false) {
            prefs = new HashMap<String, Object>();
            prefs.put(shownKey, true);
            // The flag is saved before the popup is posted, so a second construction for the same
            // class shows nothing, even if the first popup never appeared.
            PreferencesUtils.saveAllPreferences(this.context, prefsName, prefs);
            anchorView.post(new GuideShowTask(this));
        }
    }
}
