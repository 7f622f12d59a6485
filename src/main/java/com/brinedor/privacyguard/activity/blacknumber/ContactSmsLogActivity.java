/*
 * Lists the stored text messages, with date and body, for one blacklisted contact passed in
 * through the name and phone intent extras. setAdapter reads them through SmsLogDao and hands the
 * cursor to an adapter that fills each row itself. The clear button opens a confirmation dialog
 * that deletes all SMS records for the number, and deletes the contact through ContactsCallDao
 * when it has no call records left. In onDestroy the adapter lets go of its cursor.
 */
package com.brinedor.privacyguard.activity.blacknumber;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.blacknumber.ContactsCallDao;
import com.brinedor.privacyguard.blacknumber.SmsLogDao;

import java.sql.Date;

public class ContactSmsLogActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {

	private ListView lv_sms_log;
	private CursorAdapter adapter;
	private SmsLogDao smsdao;
	private ImageView iv_contact_sms_log_back;
	private RelativeLayout rl_contact_sms_log_clear;
	private String name;
	/**
	 * Key for the SmsLogDao and ContactsCallDao calls and for the delete broadcast.
	 */
	private String phone;
	private TextView tv_sms_log_name;
	private TextView tv_sms_log_phone;
	private AlertDialog dialog;
	private TextView tv_dialog_sms_log_name;
	private TextView tv_dialog_sms_log_phone;
	private TextView tv_dialog_sms_log_sure;
	private TextView tv_dialog_sms_log_cancel;
	private ContactsCallDao contactdao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_sms_log);
		iv_contact_sms_log_back = (ImageView) findViewById(R.id.iv_contact_sms_log_back);
		tv_sms_log_name = (TextView) findViewById(R.id.tv_sms_log_name);
		tv_sms_log_phone = (TextView) findViewById(R.id.tv_sms_log_phone);
		rl_contact_sms_log_clear = (RelativeLayout) findViewById(R.id.rl_contact_sms_log_clear);
		lv_sms_log = (ListView) findViewById(R.id.lv_sms_log);
		smsdao = new SmsLogDao(this);
		contactdao = new ContactsCallDao(this);

		Intent data = getIntent();
		name = data.getStringExtra("name");
		phone = data.getStringExtra("phone");
		tv_sms_log_name.setText(name);
		tv_sms_log_phone.setText(phone);
		setAdapter();

		iv_contact_sms_log_back.setOnClickListener(this);
		rl_contact_sms_log_clear.setOnClickListener(this);
	}
	
	private void setAdapter(){
		// The cursor is given to the adapter when it has rows and closed immediately otherwise.
		Cursor c = smsdao.find(phone);
		if (c.getCount() >= 1) {
			adapter = new CursorAdapter(this, c) {
				SmsLogViewHolder logholder;

				// Rows are inflated and filled here, so the empty bindView and the newView that
				// returns null are never used to draw them.
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = View.inflate(ContactSmsLogActivity.this, R.layout.item_sms_log, null);
						logholder = new SmsLogViewHolder();
						logholder.tv_item_sms_body = (TextView) convertView.findViewById(R.id.tv_item_sms_body);
						logholder.tv_item_sms_date = (TextView) convertView.findViewById(R.id.tv_item_sms_date);
						convertView.setTag(logholder);
					} else {
						logholder = (SmsLogViewHolder) convertView.getTag();
					}
					// The cursor is shared by every row, so it is moved to position before the
					// date and body columns are read.
					c.moveToPosition(position);
					// The date column holds epoch milliseconds, shown in the device locale.
					logholder.tv_item_sms_date.setText(new Date(c.getLong(c
							.getColumnIndex("date"))).toLocaleString());
					logholder.tv_item_sms_body.setText(c.getString(c.getColumnIndex("body")));
					return convertView;
				}
				
				@Override
				public void bindView(View view, Context context, Cursor cursor) {

				}

				@Override
				public View newView(Context context, Cursor cursor, ViewGroup parent) {

					return null;
				}
			};
			lv_sms_log.setAdapter(adapter);
		} else {
			c.close();
		}
	}
	
	class SmsLogViewHolder{
		TextView tv_item_sms_date;
		TextView tv_item_sms_body;
	}

	public void showDeleteLogDialog() {
		AlertDialog.Builder builderdelete = new AlertDialog.Builder(this);
		View delete_dialog = View.inflate(this, R.layout.dialog_delete_sms_log, null);
		builderdelete.setCancelable(true);
		builderdelete.setView(delete_dialog);

		tv_dialog_sms_log_name = (TextView) delete_dialog.findViewById(R.id.tv_dialog_sms_log_name);
		tv_dialog_sms_log_phone = (TextView) delete_dialog.findViewById(R.id.tv_dialog_sms_log_phone);
		tv_dialog_sms_log_sure = (TextView) delete_dialog.findViewById(R.id.tv_dialog_sms_log_sure);
		tv_dialog_sms_log_cancel = (TextView) delete_dialog.findViewById(R.id.tv_dialog_sms_log_cancel);

		tv_dialog_sms_log_name.setText(name);
		tv_dialog_sms_log_phone.setText(phone);
		
		// 为点击确认按钮时设置监听事件
		tv_dialog_sms_log_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All SMS records for this number are deleted before the contact itself is
				// considered.
				boolean resultlog = smsdao.deleteAll(phone);
				if(resultlog){
					Integer time = contactdao.findcall(phone);
					// Zero call records means the contact has nothing left, so it is removed and
					// listeners are told; when calls remain, no broadcast is sent.
					if (time.intValue() == 0) {
						boolean result = contactdao.delete(phone);
						if (result) {
							Intent intent = new Intent();
							intent.setAction("com.brinedor.privacyguard.BLACKCONTACTDELETE");
							intent.putExtra("blackdelete", phone);
							sendBroadcast(intent);
						}
					}
					// The screen closes only after a successful delete; a failed delete shows a
					// toast and leaves the dialog open.
					finish();
					dialog.dismiss();
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ContactSmsLogActivity.this,
									getResources().getString(R.string.toast_delete_fail), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		
		tv_dialog_sms_log_cancel.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// show() returns the dialog it displays, so dialog is assigned before either button can be
		// tapped.
		dialog = builderdelete.show();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_contact_sms_log_back:
			finish();
			break;
		case R.id.rl_contact_sms_log_clear:
			showDeleteLogDialog();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// changeCursor(null) detaches the adapter's cursor and closes it; adapter is null when
			// there were no messages.
			adapter.changeCursor(null);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
}
