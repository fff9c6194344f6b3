/*
 * Handles a company spinner pick: a row other than the stored companyIndex is recorded, then
 * "Fee.getType" is sent with that row's business code, so the fee types follow the chosen company.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * 选择缴费企业的监听
 *
 */
final class CompanySelectListener implements AdapterView.OnItemSelectedListener {
	final UfeeBillController controller;

	CompanySelectListener(UfeeBillController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (position != this.controller.companyIndex) {
			this.controller.applySelection(this.controller.spinnerCompany, position);
			JSONObject message = new JSONObject();
			try {
				// businessCodes runs parallel to the spinner's rows and is filled under the
				// "value" key. A failed lookup is only printed, and the action still goes out.
				message.put("businessCode", this.controller.businessCodes.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.controller.sendAction("Fee.getType", message);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	
	
	
}
