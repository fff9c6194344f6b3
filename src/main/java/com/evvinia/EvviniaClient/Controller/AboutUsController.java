/*
 * Shows the about screen. onCreate, after the base class sets up the layout, appends the version
 * from the engine's systemInfo to the version label. onPhoneCall is a click handler that dials the
 * number shown in the phone label.
 */
package com.evvinia.EvviniaClient.Controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.R;

public class AboutUsController extends BaseController {

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_about_us_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_AboutUs);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_AboutUs);
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView versionInfo = (TextView)findViewById(R.id.about_us_tv_version);
        String version = ClientEngine.getInstance().systemInfo.optString("version");
        // Appends to the text the layout already holds, so the layout's string stands in front of
        // the version.
        versionInfo.setText(versionInfo.getText() + version);
    }

    public void onPhoneCall(View view) {
        TextView phoneView = (TextView)findViewById(R.id.about_us_tv_phone);
        String phone = phoneView.getText().toString();
        Uri uri = Uri.parse(String.format("tel:%s", phone));
        // ACTION_CALL places the call directly without a dialer screen, and Android allows that
        // only when the app holds the call-phone permission.
        Intent mIntent = new Intent(Intent.ACTION_CALL, uri);
        startActivity(mIntent);
    }

}
