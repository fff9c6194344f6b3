/*
 * Maps a tapped province row back to its label and value by position, then sends name, id and the
 * selected index to Fee.onSearchResult.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class FeeProvinceItemListener implements AdapterView.OnItemClickListener {
    final FeeProvinceController controller;

    FeeProvinceItemListener(FeeProvinceController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Both lists must hold strings at this position, or the casts throw; with no header rows,
        // position is the list index.
        String name = (String) this.controller.labelList.get(position);
        String value = (String) this.controller.valueList.get(position);
        JSONObject data = new JSONObject();
        try {
            data.put("name", name);
            data.put("id", value);
            data.put("selected", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeeProvinceController.sendAction("Fee.onSearchResult", data);
    }
}
