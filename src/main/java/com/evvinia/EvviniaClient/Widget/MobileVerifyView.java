/*
 * Combines a mobile number field, a code field and a request button, all inflated from one layout.
 * startCountdown disables the button and starts a ReqCodeTimer, which reads btnReqCode and context
 * directly and re-enables the button when time runs out. The two setters limit the length of each
 * field.
 */
package com.evvinia.EvviniaClient.Widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvinia.EvviniaClient.R;

/**
 * 手机号码与短信验证码输入视图
 *
 */
public class MobileVerifyView extends LinearLayout {

	Context context;
	private EditText etMobile;
	private EditText etCode;
	/**
	 * Package-private so ReqCodeTimer can change its label and enabled state.
	 */
	Button btnReqCode;

	public MobileVerifyView(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new mobile verify view.
	 * 
	 * @param context
	 *            the context
	 * @param attr
	 *            the attr
	 */
	public MobileVerifyView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.mobile_verify_view, this);
		this.context = context;
		etMobile = (EditText)findViewById(R.id.mobile_verify_view_et_mobile);
		etCode = (EditText)findViewById(R.id.mobile_verify_view_et_code);
		btnReqCode = (Button)findViewById(R.id.mobile_verify_view_btn_reqCode);
	}

	/**
	 * 开始倒计时.
	 */
	public final void startCountdown() {
		// The button stays disabled until the timer's onFinish enables it again. Calling this
		// twice starts two timers.
		this.btnReqCode.setEnabled(false);
		new ReqCodeTimer(this).start();
	}

	public Button getBtn_reqCode() {
		return this.btnReqCode;
	}

	public EditText getEt_code() {
		return this.etCode;
	}

	public EditText getEt_mobile() {
		return this.etMobile;
	}

	/**
	 * 设置验证码的最大长度
	 * @param length 最大长度
	 */
	public void setCodeMaxLength(int length) {
		// setFilters replaces the field's existing filters, so this length limit becomes the
		// field's only filter.
		InputFilter[] filters = { new InputFilter.LengthFilter(length) };
		this.etCode.setFilters(filters);
	}

	/**
	 * 设置手机号码的最大长度
	 * @param length 最大长度
	 */
	public void setMobileMaxLength(int length) {
		InputFilter[] filters = { new InputFilter.LengthFilter(length) };
		this.etMobile.setFilters(filters);
	}

}
