/*
 * Shows user information that cannot be edited: onCreate takes the "userInfo" array from the
 * "data" object of formData, turns it into a List with JsonListParser.parseList, and gives it to a
 * SimpleTextAdapter on the ListView. With no formData the screen finishes at once.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.UserInfo;

import android.os.Bundle;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.adapter.SimpleTextAdapter;
import com.evvinia.EvviniaClient.util.JsonListParser;

import java.util.List;

public class UserInfoController extends BaseController {

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_user_info_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_UserInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (formData == null) {
            finish();
        } else {
            ListView lv = (ListView) findViewById(R.id.user_info_lv_info);
            lv.setEnabled(false);
            // The array sits one level down, at formData.data.userInfo. parseList receives it
            // without a check, and its raw List result goes straight to the adapter.
            List userInfo = JsonListParser.parseList(formData
                    .optJSONObject("data").optJSONArray("userInfo"));
            lv.setAdapter(new SimpleTextAdapter(this, userInfo));
        }

    }

    @Override
    protected final String getControllerName() {
        // Both names are null here.
        return null;
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }
}
