/*
 * Runs on the engine's handler after SceneDispatchTask and turns a scene request into navigation.
 * The name field is mapped to a controller class, and that class is started with the whole params
 * object as form data. An empty or missing name finishes the current activity instead. The lookup
 * is a fixed chain of exact, case-sensitive string comparisons.
 */
package com.evvinia.EvviniaClient;

import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.Controller.Member.Account.AccountIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.LoginpwdModified.LoginpwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdModified.PaypwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved.PaypwdRetrievedResetController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved.PaypwdRetrievedVerifyController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdSet.PaypwdSetIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.UserInfo.UserInfoController;
import com.evvinia.EvviniaClient.Controller.Member.ActivateController;
import com.evvinia.EvviniaClient.Controller.Member.BindController;
import com.evvinia.EvviniaClient.Controller.Member.LoginController;
import com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved.LoginpwdRetrievedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved.LoginpwdRetrievedResetController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterAgreementController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterDetailsController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterPhoneController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.OrderDetailController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.TransactionHistoryRecordController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.TransactionMonthlyRecordController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.TransactionRecordController;
import com.evvinia.EvviniaClient.Controller.Pay.OrderController;
import com.evvinia.EvviniaClient.Controller.Pay.PayMethodController;
import com.evvinia.EvviniaClient.Controller.Pay.PayResultController;
import com.evvinia.EvviniaClient.Controller.Pay.QuickPayController;
import com.evvinia.EvviniaClient.Controller.TransferConfirmController;
import com.evvinia.EvviniaClient.Controller.TransferSecController;
import com.evvinia.EvviniaClient.Controller.Ufee.BillConfirmController;
import com.evvinia.EvviniaClient.Controller.Ufee.BroadbandbillController;
import com.evvinia.EvviniaClient.Controller.Ufee.ElecbillController;
import com.evvinia.EvviniaClient.Controller.Ufee.FeeProvinceController;
import com.evvinia.EvviniaClient.Controller.Ufee.GasbillController;
import com.evvinia.EvviniaClient.Controller.Ufee.WaterbillController;

import org.json.JSONObject;

final class SceneNavigationTask implements Runnable {
	/**
	 * Held for its engine, which supplies activity and startController.
	 */
	final SceneDispatchTask task;
	private final JSONObject params;

	SceneNavigationTask(SceneDispatchTask task, JSONObject params) {
		this.task = task;
		this.params = params;
	}

	@Override
	public final void run() {
		// 按名称跳转到对应界面；名称为空时关闭当前界面
		if ( null != params) {
			// mapController also runs for an empty name; it then returns null and the result goes
			// unused.
			Class<?> controller = this.mapController(params.optString("name"));
			if ("".equals(params.optString("name"))){
				// Needs engine.activity to have been set by setActivity.
				this.task.engine.activity.finish();
			} else {
				// A name not in the table yields null, which is passed on to startController as
				// is.
				this.task.engine.startController(controller, params);
				// onWillShow is also called directly when the target class is already the current
				// activity.
				if(this.task.engine.activity.getClass().equals(controller)){
					this.task.engine.activity.onWillShow();
				}
			}
		}
	}

	/**
	 * Returns null for a null name or any unlisted name. The first matching branch wins.
	 */
	private Class<?> mapController(final String controllerString) {
		Class<?> controller = null;
		if (controllerString == null)
			return controller;
		// Most names map to a class with the same stem plus Controller; for example, "Login" gives
		// LoginController.
		if (controllerString.equals("PayResult")) {
			controller = PayResultController.class;
		} else if (controllerString.equals("Order")) {
			controller = OrderController.class;
		} else if (controllerString.equals("RegisterDetails")) {
			controller = RegisterDetailsController.class;
		} else if (controllerString.equals("Login")) {
			controller = LoginController.class;
		} else if (controllerString.equals("Activate")) {
			controller = ActivateController.class;
		} else if (controllerString.equals("LoginpwdRetrievedReset")) {
			controller = LoginpwdRetrievedResetController.class;
		} else if (controllerString.equals("QuickPay")) {
			controller = QuickPayController.class;
		} else if (controllerString.equals("Home")) {
			controller = HomeController.class;
		} else if (controllerString.equals("PayMethod")) {
			controller = PayMethodController.class;
		} else if (controllerString.equals("BillConfirm")) {
			controller = BillConfirmController.class;
		} else if (controllerString.equals("UserInfo")) {
			controller = UserInfoController.class;
		} else if (controllerString.equals("PaypwdRetrievedVerify")) {
			controller = PaypwdRetrievedVerifyController.class;
		} else if (controllerString.equals("PaypwdRetrievedReset")) {
			controller = PaypwdRetrievedResetController.class;
		} else if (controllerString.equals("AccountIndex")) {
			controller = AccountIndexController.class;
		} else if (controllerString.equals("LoginpwdModifiedIndex")) {
			controller = LoginpwdModifiedIndexController.class;
		} else if (controllerString.equals("PaypwdModifiedIndex")) {
			controller = PaypwdModifiedIndexController.class;
		} else if (controllerString.equals("OrderDetail")) {
			controller = OrderDetailController.class;
		} else if (controllerString.equals("Waterbill")) {
			controller = WaterbillController.class;
		} else if (controllerString.equals("Elecbill")) {
			controller = ElecbillController.class;
		} else if (controllerString.equals("Gasbill")) {
			controller = GasbillController.class;
		} else if (controllerString.equals("FeeCity")) {
			// FeeCity is the one name whose class stem differs: it opens FeeProvinceController.
			controller = FeeProvinceController.class;
		} else if (controllerString.equals("TransactionRecord")) {
			controller = TransactionRecordController.class;
		} else if (controllerString.equals("AccountIndex")) {
			controller = AccountIndexController.class;
		} else if (controllerString.equals("Broadbandbill")) {
			controller = BroadbandbillController.class;
		} else if (controllerString.equals("Bind")) {
			controller = BindController.class;
		} else if (controllerString.equals("PaypwdSetIndex")) {
			controller = PaypwdSetIndexController.class;
		} else if (controllerString.equals("LoginpwdRetrievedIndex")) {
			controller = LoginpwdRetrievedIndexController.class;
		} else if (controllerString.equals("RegisterPhone")) {
			controller = RegisterPhoneController.class;
		} else if (controllerString.equals("RegisterAgreement")) {
			controller = RegisterAgreementController.class;
		} else if (controllerString.equals("TransactionHistoryRecord")) {
			controller = TransactionHistoryRecordController.class;
		} else if (controllerString.equals("TransactionMonthlyRecord")) {
			controller = TransactionMonthlyRecordController.class;
		} else if (controllerString.equals("TransferSec")) {
			controller = TransferSecController.class;
		} else if (controllerString.equals("TransferConfirm")) {
			// Names are neither trimmed nor lower-cased, so "login" or " Login" returns null.
			controller = TransferConfirmController.class;
		}
		return controller;
	}
}
