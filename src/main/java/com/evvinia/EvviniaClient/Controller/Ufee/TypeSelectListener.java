package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/** 
 * 收费类别选择监听
 */
final class TypeSelectListener implements AdapterView.OnItemSelectedListener {
	final UfeeBillController controller;

	TypeSelectListener(UfeeBillController paramUfeeBillController) {
		this.controller = paramUfeeBillController;
	}

	@Override
	public final void onItemSelected(AdapterView arg1, View arg2, int position, long arg4) {
		// applySelection clears the customer and bill fields before the field layout for the new
		// type code is requested.
		if (position != this.controller.typeIndex) {
			this.controller.applySelection(this.controller.spinnerType, position);
			JSONObject message = new JSONObject();
			try {
				message.put("typeCode", controller.typeCodes.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.controller.sendAction("Fee.getFields", message);
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
		
	}
	
}
