package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.os.Bundle;
import android.widget.ListView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.SimpleTextAdapter;
import com.evvinia.EvviniaClient.util.JsonListParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailController extends BaseController
{

    @Override
    protected final String getControllerJsName()
    {
        return null;
    }

    @Override
    protected final String getControllerName()
    {
        return null;
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.activity_order_detail_controller);

    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.title_OrderDetail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without parameters there is nothing to show, so the screen closes.
        if (formData == null)
        {
            finish();
        }
        else
        {
            ListView lv = (ListView)findViewById(R.id.order_detail_lv_detail);
            // The rows only display the order's payment fields, so no row shows a press; the list
            // stays enabled, since a disabled list does not scroll.
            lv.setSelector(android.R.color.transparent);

            // Rows come from the "payInfo" array inside formData.data, one per parsed entry.
            JSONObject data = formData.optJSONObject("data");
            JSONArray payInfo = data.optJSONArray("payInfo");
            List list = JsonListParser.parseList(payInfo);
            lv.setAdapter(new SimpleTextAdapter(this, list));
        }
    }
}
