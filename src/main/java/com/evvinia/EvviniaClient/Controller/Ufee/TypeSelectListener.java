/*
 * Handles a fee type pick: a row other than the stored typeIndex is recorded, which also clears
 * the customer and bill fields, then "Fee.getFields" is sent with that row's type code.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/** 
 * 收费类别选择监听
 */
final class TypeSelectListener implements AdapterView.OnItemSelectedListener {
	final UfeeBillController controller;

	TypeSelectListener(UfeeBillController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The callback that follows applySelection's own setSelection finds the same index here,
		// so it sends nothing.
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
	public void onNothingSelected(AdapterView parent) {
		
	}
	
}
