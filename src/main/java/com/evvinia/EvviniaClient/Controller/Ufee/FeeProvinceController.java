/*
 * Lists provinces by label, and on a tap FeeProvinceItemListener sends the matching label, value
 * and position to Fee.onSearchResult. valueList and labelList come from data and are read by the
 * same position, so they must share order and length. They are package-visible so the listener can
 * read them.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.util.JsonListParser;

import java.util.List;

import org.json.JSONObject;

public class FeeProvinceController extends BaseController {
    List valueList;
    List labelList;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_fee_province_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_FeeProvince);
    }

    @Override
    protected final String getControllerName() {
        return null;
    }

    @Override
    protected final String getControllerJsName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.formData == null) {
            this.finish();
        } else {
            final ListView listView = (ListView) this.findViewById(R.id.fee_province_lv_province);
            JSONObject data = this.formData.optJSONObject("data");
            this.valueList = JsonListParser.parseList(data.optJSONArray("valueList"));
            this.labelList = JsonListParser.parseList(data.optJSONArray("labelList"));
            // ArrayAdapter shows each label by its toString. Row positions equal list indexes
            // because no header is added.
            final ArrayAdapter adapter = new ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, this.labelList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new FeeProvinceItemListener(this));
        }
    }
}
