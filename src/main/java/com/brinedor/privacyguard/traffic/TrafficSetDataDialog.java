/*
 * Dialog in which the user types how much mobile data is left, with at most one digit after the
 * decimal point. A text watcher cuts extra decimal digits and enables OK only while the text
 * parses as a number of zero or more. On OK, the remaining amount is turned into a "used" figure
 * and a monthly byte base in the shared "mobile_data_setting" preferences, using the plan and
 * today's usage that the TrafficService stored. setEtRemain fills the field with a one-decimal
 * value, and the listener is told when the data is saved or the dialog is cancelled.
 */
package com.brinedor.privacyguard.traffic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;

import java.text.DecimalFormat;

public class TrafficSetDataDialog extends Dialog {

	private Context mContext;
	private SetDataListener listener;
	private EditText etRemain;
	private TextView txtOk;
	private TextView txtCancel;
	SharedPreferences preferences;

	public interface SetDataListener {
		public void onClickDataSet();

		public void onCloseDialog();
	}

	public TrafficSetDataDialog(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public TrafficSetDataDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
        // Asks for the soft keyboard to be shown as soon as the dialog appears, since its main
        // control is the text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.view_traffic_data_dialog, null);
		addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initViewLayout(view);
	}

	private void initViewLayout(View view) {
		etRemain = (EditText)view.findViewById(R.id.et_remain);
		txtOk = (TextView) view.findViewById(R.id.txt_ok);
		txtCancel = (TextView) view.findViewById(R.id.txt_cacel);

		initEtUsed();
		initTxtCancelClicked();
		initTxtOKClicked();
	}

	// 限制小数点后只能有一位
	private void initEtUsed() {
        // Opened here rather than in a constructor, so the OK handler depends on initEtUsed
        // running before any click.
        preferences = mContext.getSharedPreferences("mobile_data_setting", Context.MODE_PRIVATE);
		etRemain.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if("".equals(temp)){
                	txtOk.setEnabled(false);
                	txtOk.setTextColor(mContext.getResources().getColor(R.color.theme_text));
                }else{
                	// 去除多余的小数位
                    int posDot = temp.indexOf(".");
                    // Counts the digits after the first dot; if there are two or more, it deletes
                    // the one at posDot + 2, so "1.25" becomes "1.2".
                    if (posDot >= 0 && (temp.length() - posDot - 1) > 1){
                        // Editing the Editable calls this watcher again with the shorter text, so
                        // one pass removes one digit and the nested call checks what remains.
                        s.delete(posDot + 2, posDot + 3);
                    }
                    
					try {
						// Text such as "." that cannot be parsed falls into the catch and disables
						// OK.
						float value = Float.parseFloat(s.toString());

						if (value >= 0) {
							// 值不小于0 可以点击
							txtOk.setEnabled(true);
							txtOk.setTextColor(mContext.getResources().getColor(R.color.white));
						} else {
							txtOk.setEnabled(false);
							txtOk.setTextColor(mContext.getResources().getColor(R.color.theme_text));
						}

                    } catch (Exception e) {
                    	txtOk.setEnabled(false);
						txtOk.setTextColor(mContext.getResources().getColor(R.color.theme_text));
                    }
                }
			}
		});
	}

	// 输入新的剩余流量
		private void initTxtOKClicked() {
			txtOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						int nProPlan = preferences.getInt("plan", Constants.InitDataPlan);
						float fUsed = preferences.getFloat("today", 0.00f);
						String newUsed = etRemain.getText().toString();
						// The typed value is the data left, not data used; an empty or unparsable
						// field throws, and the exception is only printed, so nothing is saved.
						float newUsedValue = Float.parseFloat(newUsed);
						SharedPreferences.Editor editor = preferences.edit();
						// Example with plan 500 and today 20: entering 300 fits within 480, so
						// "used" becomes 200 and the base becomes 180 × 1048576 bytes; entering
						// 490 exceeds 480, so "used" becomes 20 and the base becomes 0.
						if (newUsedValue <= (nProPlan-fUsed)) {
							editor.putFloat("used", nProPlan-newUsedValue);
							// The product is cast to long only after the float multiplication, so
							// any fraction of a byte is dropped.
							editor.putLong("mouth_gprs_base", (long) ((nProPlan-newUsedValue-fUsed)
									* 1024 * 1024));
						} else {
							editor.putFloat("used", fUsed);
							editor.putLong("mouth_gprs_base", 0);
						}
						editor.commit();
						
						if (listener != null) {
							// The listener is called only after the commit, so it can read the new
							// values straight away.
							listener.onClickDataSet();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}

	private void initTxtCancelClicked() {
		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCloseDialog();
				}
			}
		});
	}

	public void setListener(SetDataListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	/*
	保留一位小数
	 */
	public void setEtRemain(float fRemainData) {
		// Negative amounts are shown as "0"; other values keep one decimal, e.g. 12.34 becomes
		// "12.3".
		String user_1 = null;
		if (fRemainData < 0) {
			user_1 = "0";
		} else {
			DecimalFormat df = new DecimalFormat("#.0");
			if (fRemainData < 1) {
				// The "#.0" pattern formats 0.5 as ".5", so a leading "0" is added to give "0.5".
				user_1 = "0" + df.format(fRemainData);
			} else {
				user_1 = df.format(fRemainData);
			}
			// Locales that use a comma as the decimal separator would produce "0,5"; it is turned
			// into "0.5" so that Float.parseFloat in the watcher can read it.
			user_1 = user_1.replace(",", ".");
		}
		etRemain.setText(user_1);
		try {
			// Puts the cursor after the text so the user can edit from the end; setText has
			// already run the watcher, which sets the OK state.
			etRemain.setSelection(user_1.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
