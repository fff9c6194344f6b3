package com.evvinia.EvviniaClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 欢迎界面（启动界面）：启动引擎，脚本就绪后进入首页。
 */
public final class WelcomeScreen extends Activity {
    Context context;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();
        handler.post(new WelcomeCheckTask(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Home has closed, by quit or by the back key: the app closes with it.
        finish();
    }
}
