/*
 * Runs a bill payment form whose pickers and fields are set through keyed properties and whose
 * user choices go back out as sendAction calls. Each picker pairs a shown list ("data") with a
 * parallel code list ("value") and an index field, and applySelection keeps index and view in
 * step. The three spinner listeners chain the lookups: a city pick requests companies, a company
 * pick requests fee types, and a type pick requests fields. onNext gathers the current choices and
 * the visible bill fields into a "Fee.onConfirm" action.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evvinia.EvviniaClient.JsEngineHolder;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.util.AmountFormatter;
import com.evvinia.EvviniaClient.util.JsonListParser;
import com.evvinia.EvviniaClient.util.SpinnerFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 处理生活缴费界面
 */
public abstract class UfeeBillController extends BaseController {
	private EditText etProvince;
	private EditText etCustomer;
	private EditText etBillDate;
	private EditText etBillPay;
	private EditText etBillZip;
	private TextView tvNotice;
	
	/**
	 * These are package-private so the three listeners can pass them to applySelection.
	 */
	Spinner spinnerCity;
	Spinner spinnerCompany;
	Spinner spinnerType;
	
	/**
	 * Province texts shown in etProvince. They run parallel to provinceValues and are indexed by
	 * provinceIndex.
	 */
	private List provinceLabels;
	
	List provinceValues;
	List cityValues;
	List businessCodes;
	List typeCodes;
	
	/**
	 * These hold the last applied row of each picker. The listeners compare against them to skip
	 * unchanged picks, and onNext reads codes through them.
	 */
	int provinceIndex;
	int cityIndex;
	int companyIndex;
	int typeIndex;

	@Override
	public final View findViewByKey(String key) {
		// Maps an external key to one of the form views. A null or unrecognised key yields null.
		boolean flag=key == null;
		View view =null;
		if(!flag) {
			flag=key.equals("tf_province");
			if(flag) {
				view = this.etProvince;
			} else {
				flag=key.equals("tf_city");
				if(flag) {
					view = this.spinnerCity;
				} else {
					flag=key.equals("tf_company");
					if(flag) {
						view = this.spinnerCompany;
					} else {
						flag=key.equals("tf_type");
						if(flag) {
							view = this.spinnerType;
						} else {
							flag=key.equals("tf_customer");
							if(flag) {
								view = this.etCustomer;
							} else {
								flag=key.equals("cell_billDate");
								if(flag) {
									view = this.etBillDate;
								} else {
									flag=key.equals("cell_billPay");
									if(flag) {
										view = this.etBillPay;
									} else {
										flag=key.equals("cell_billZip");
										if(flag) {
											view = this.etBillZip;
										} else {
											flag=key.equals("lb_notice");
											if(flag) view = this.tvNotice;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return view;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.activity_ufeebill_controller);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void applyProperty(View v, String key, Object value) {
		// "data" and "value" on one of the four pickers return before the base class. "selected",
		// "columnName", "text" and any other key, or a non-picker view, end in
		// super.applyProperty.
		boolean equals=key != null;
		
		if (equals) {
			equals = "data".equals(key);
			if (equals) {
				equals = etProvince.equals(v);
				if (equals) {
					// Province labels are only stored, not bound to a spinner. applySelection
					// reads them to fill etProvince, so they must be set before the province is
					// selected.
					provinceLabels = JsonListParser.parseList((JSONArray)value);
					return;
				} else {
					equals = spinnerCity.equals(v);
					if (equals) {
						fillSpinner(spinnerCity, (JSONArray)value);
						return;
					} else {
						equals = spinnerCompany.equals(v);
						if (equals) {
							fillSpinner(spinnerCompany, (JSONArray)value);
							return;
						} else {
							equals = spinnerType.equals(v);
							if (equals) {
								fillSpinner(spinnerType, (JSONArray)value);
								return;
							}
						}
					}
				}
			} else {
				equals = "value".equals(key);
				if (equals) {
					equals = etProvince.equals(v);
					if (equals) {
						// Unlike the spinners, the province keeps its old provinceIndex when its
						// code list changes.
						provinceValues = JsonListParser.parseList((JSONArray)value);
						return;
					} else {
						equals = spinnerCity.equals(v);
						if (equals) {
							cityValues = JsonListParser.parseList((JSONArray)value);
							// A new code list resets the spinner to row 0. For spinnerType this
							// also clears the customer and bill fields.
							applySelection(v, 0);
							return;
						} else {
							equals = spinnerCompany.equals(v);
							if (equals) {
								businessCodes = JsonListParser.parseList((JSONArray)value);
								applySelection(v, 0);
								return;
							} else {
								equals = spinnerType.equals(v);
								if (equals) {
									typeCodes = JsonListParser.parseList((JSONArray)value);
									applySelection(v, 0);
									return;
								}
							}
						}
					}
				} else {
					equals = "selected".equals(key);
					if (equals) {
						// Accepts an Integer or a numeric String: "2" gives index 2. Any other
						// type or text throws.
						applySelection(v, value instanceof String ? Integer.parseInt((String)value):
							((Integer) value).intValue());
					} else {
						equals = "columnName".equals(key);
						if (equals) {
							equals = "".equals((String)value);
							if (equals) {
								// onNext sends only the visible bill fields.
								v.setVisibility(View.GONE);
							} else {
								v.setVisibility(View.VISIBLE);
							}
						} else {
							equals = "text".equals(key);
							if (equals) {
								equals = tvNotice.equals(v);
								if (equals) {
									// Non-empty text reveals the notice. Empty text leaves its
									// visibility as it was.
									equals = "".equals((String)value);
									if (!equals) v.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
			// Runs for every key that did not return above, including the three handled just
			// before it.
			super.applyProperty(v, key, value);
		}
	}

	/**
	 * Swaps in a new adapter built from the parsed labels. The stored index fields are left
	 * unchanged.
	 */
	private void fillSpinner(Spinner spinner, JSONArray items) {
		SpinnerAdapter adapter = SpinnerFactory.createSpinnerAdapter(this,
				JsonListParser.parseList(items));
		spinner.setAdapter(adapter);
	}

	/**
	 * 根据索引设置省份输入框或下拉框的选中项
	 * @param target 需要设置的控件
	 * @param index 需要选中的索引
	 */
	void applySelection(View target, int index) {
		// The index is stored before the view changes, so the spinner callback that follows sees
		// an equal index and sends nothing. A province index must lie within provinceLabels.
		boolean equals = etProvince.equals(target);
		if (equals) {
			provinceIndex = index;
			etProvince.setText((CharSequence)provinceLabels.get(provinceIndex));
		} else {
			equals = spinnerCity.equals(target);
			if (equals) {
				cityIndex = index;
				spinnerCity.setSelection(cityIndex);
			} else {
				equals = spinnerCompany.equals(target);
				if (equals) {
					companyIndex = index;
					spinnerCompany.setSelection(companyIndex);
				} else {
					equals = spinnerType.equals(target);
					if (equals) {
						typeIndex = index;
						spinnerType.setSelection(typeIndex);

						// A new fee type clears what was typed. The customer hint becomes a prefix
						// plus the type's label, or empty when the spinner has no rows.
						etCustomer.setText("");
						if(spinnerType.getSelectedItem() == null) {
							etCustomer.setHint("");
						} else {
							etCustomer.setHint(new StringBuilder(getString(R.string.ufeebill_et_customer_hint_format_prefix))
									   .append(spinnerType.getSelectedItem().toString()).toString());
						}
						etBillDate.setText("");
						etBillPay.setText("");
						etBillZip.setText("");
					}
				}
			}
		}
	}

	@Override
	public final void onWillShow() {
		// Calls the script named for this screen before the base class's onWillShow runs.
		JsEngineHolder.getInstance().call(getString(R.string.controllerJSName_Ufeebill));
		super.onWillShow();
	}

	/**
	 * 下一步按钮点击事件，提交缴费信息
	 * @param view
	 */
	public void onNext(View view) {
		// Names come from the spinners' selected labels and codes come from the stored indexes, so
		// both assume that list rows and spinner rows line up. A missing selection or an empty
		// list gives "".
		String cityName = spinnerCity.getSelectedItem() != null ? 
				spinnerCity.getSelectedItem().toString() : "";
		String businessName = spinnerCompany.getSelectedItem() != null ? 
				spinnerCompany.getSelectedItem().toString() : "";
		String businessCode = businessCodes != null && businessCodes.size() > 0 ? 
				(String) businessCodes.get(companyIndex) : "";
		String typeCode = typeCodes != null && typeCodes.size() > 0 ? 
				(String) typeCodes.get(typeIndex) : "";
		String customer = etCustomer.getText().toString();
		
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("cityName", cityName);
			jObj.put("businessCode", businessCode);
			jObj.put("businessName", businessName);
			jObj.put("typeCode", typeCode);
			jObj.put("customID", customer);
			
			boolean visible = etBillDate.getVisibility() == View.VISIBLE;
			if (visible) {
				jObj.put("billDate", etBillDate.getText().toString());
			}
			visible = etBillPay.getVisibility() == View.VISIBLE;
			if (visible) {
				
				// The amount is normalised and written back into the field first, so the value
				// sent matches the value shown.
				etBillPay.setText(AmountFormatter.formatAmount(etBillPay.getText().toString()));
				
				jObj.put("billPay", etBillPay.getText().toString());
			}
			visible = etBillZip.getVisibility() == View.VISIBLE;
			if (visible) {
				jObj.put("billZip", etBillZip.getText().toString());
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even after a JSON failure, which is only printed, carrying whatever was put before
		// it.
		sendAction("Fee.onConfirm", jObj);
	}

	public void showProvince(View view) {
		// Nothing is sent until the province codes have arrived. Labels and codes go out as two
		// parallel arrays.
		if (provinceValues != null) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("labelList", new JSONArray(this.provinceLabels));
				jObj.put("valueList", new JSONArray(this.provinceValues));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendAction("Fee.onProvice", jObj);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		etProvince = (EditText) findViewById(R.id.ufeebill_et_province);
		spinnerCity = (Spinner) findViewById(R.id.ufeebill_spn_city);
		spinnerCompany = (Spinner) findViewById(R.id.ufeebill_spn_company);
		spinnerType = (Spinner) findViewById(R.id.ufeebill_spn_type);
		etCustomer = (EditText) findViewById(R.id.ufeebill_et_customer);
		etBillZip = (EditText) findViewById(R.id.ufeebill_et_billZip);
		
		etBillDate = (EditText) findViewById(R.id.ufeebill_et_billDate);
		etBillPay = (EditText) findViewById(R.id.ufeebill_et_billPay);
		tvNotice = (TextView) findViewById(R.id.ufeebill_tv_notice);
		
		// 金额输入限制
		AmountFormatter.applyInputFilters(etBillPay);
		
		
		// Listeners are attached last, after every view they read has been looked up.
		spinnerCity.setOnItemSelectedListener(new CitySelectListener(this));
		spinnerCompany.setOnItemSelectedListener(new CompanySelectListener(this));
		spinnerType.setOnItemSelectedListener(new TypeSelectListener(this));
	}
}
