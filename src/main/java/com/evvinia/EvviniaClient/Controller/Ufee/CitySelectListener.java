/*
 * Handles a city spinner pick: a row other than the stored cityIndex is recorded on the
 * controller, then "Fee.getBusiness" is sent with that city's id and the id of the province chosen
 * earlier.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * 所在城市监听
 */
final class CitySelectListener implements AdapterView.OnItemSelectedListener {
	final UfeeBillController controller;
	CitySelectListener(UfeeBillController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// A callback for the row already stored is ignored. That includes the one the spinner
		// raises after applySelection has set cityIndex itself, so no request is sent twice.
		if (position != this.controller.cityIndex) {
			this.controller.applySelection(this.controller.spinnerCity, position);
			JSONObject message = new JSONObject();
			// Any exception here, such as an out-of-range list lookup, is only printed, and the
			// action is still sent with the fields added so far.
			try {
				message.put("cityId", this.controller.cityValues.get(position));
				message.put("provinceId", this.controller.provinceValues.get(this.controller.provinceIndex));
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.controller.sendAction("Fee.getBusiness", message);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	
	
}
