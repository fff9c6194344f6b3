/*
 * Turns a tap on a payment row into a Pay.onPay action. The row's Map gives two indexes:
 * pMethodIndex picks a method from the controller's payMethods, and payWayIndex picks an entry in
 * that method's list array. The fields of that entry are then merged into the request after order
 * and method.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PayMethodItemListener implements AdapterView.OnItemClickListener {
    final PayMethodController controller;

    PayMethodItemListener(PayMethodController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Map item = (Map) this.controller.payListView.getItemAtPosition(position);
        // pMethodIndex must be present in the row map as an Integer, and it must be a valid index
        // into payMethods.
        JSONObject payMethod = (JSONObject) this.controller.payMethods.get(((Integer) item.get("pMethodIndex")).intValue());
        String methodName = payMethod.optString("method");
        JSONObject data = new JSONObject();
        try {
            data.put("order", this.controller.order);
            data.put("method", methodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // copy every field of the chosen pay way into the request
        JSONArray payWays = payMethod.optJSONArray("list");
        if (payWays != null) {
            JSONObject payWay = payWays.optJSONObject(((Integer) item.get("payWayIndex")).intValue());
            Iterator it = payWay.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                try {
                    // Values are copied with optString, so numbers arrive as strings, and a key
                    // named order or method replaces the value put above.
                    data.put(key, payWay.optString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        PayMethodController.sendAction("Pay.onPay", data);
    }
}
