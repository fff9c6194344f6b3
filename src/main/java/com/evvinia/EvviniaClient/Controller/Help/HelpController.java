package com.evvinia.EvviniaClient.Controller.Help;

import android.os.Bundle;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.adapter.HelpAdapter;
import com.evvinia.EvviniaClient.util.AssetReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助控制器
 */
public class HelpController extends BaseController {

    /**
     * Set in onCreate. Both applyProperties and HelpItemClickListener read it, so both assume onCreate
     * has already run.
     */
    HelpAdapter adapter;

    @Override
    protected final String getControllerJsName() {
        return getString(R.string.controllerJSName_Help);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_Help);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_help_controller);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_Help);
    }

    @Override
    public final void applyProperties(JSONArray questions) {
        adapter.loadQuestions(questions);
    }

    /**
     * 数据初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv_contentList = (ListView) findViewById(R.id.help_lv_contentList);
        adapter = new HelpAdapter(this);
        // The adapter is attached before the click listener and before sendAction, so an item click or
        // applyProperties always finds it set.
        lv_contentList.setAdapter(adapter);

        lv_contentList.setOnItemClickListener(new HelpItemClickListener(this));

        // 读取本地帮助信息
        String helpContent = AssetReader.readAssetText(this, "files/helpContent.txt");

        //将本地帮助信息传到前台进行加工
        String moduleName = "HelpIndex";
        String serviceName = "getQAList";
        JSONObject info = new JSONObject();
        // On JSONException only the trace is printed, and the call below still goes out with
        // whatever info holds.
        try {
            info.put("helpContent", helpContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the raw asset text to "HelpIndex.getQAList" to be built into question and answer
        // items.
        sendAction(moduleName + "." + serviceName, info);

    }

}
