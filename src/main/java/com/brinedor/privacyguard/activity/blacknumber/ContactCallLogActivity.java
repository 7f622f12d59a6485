/*
 * Lists the call log entries stored for one blacklisted contact, whose name and number arrive as
 * intent extras. setAdapter reads the entries through ContactLogDao and, if the call count kept by
 * ContactsCallDao differs from the real row count, corrects it and broadcasts BLACKCONTACTDELETE.
 * The clear button opens a confirmation dialog that deletes all of this number's call records, and
 * deletes the contact too when it has no SMS records. The adapter keeps the cursor open until
 * onDestroy closes it.
 */
package com.brinedor.privacyguard.activity.blacknumber;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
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
import com.brinedor.privacyguard.blacknumber.ContactLogDao;
import com.brinedor.privacyguard.blacknumber.ContactsCallDao;

import java.sql.Date;

public class ContactCallLogActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {

	private ListView lv_call_log;
	private CursorAdapter adapter;
	private ContactLogDao logdao;
	private ImageView iv_contact_call_log_back;
	private RelativeLayout rl_contact_call_log_clear;
	/**
	 * Taken from the "name" and "phone" extras; phone is the key for every DAO query, delete and
	 * broadcast on this screen.
	 */
	private String name;
	private String phone;
	private TextView tv_contact_log_name;
	private TextView tv_contact_log_phone;
	/**
	 * Assigned from builder.show() in showDeleteLogDialog and read by the dialog buttons when
	 * tapped.
	 */
	private AlertDialog dialog;
	private TextView tv_dialog_call_log_name;
	private TextView tv_dialog_call_log_phone;
	private TextView tv_dialog_log_sure;
	private TextView tv_dialog_log_cancel;
	private ContactsCallDao contactdao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_call_log);
		iv_contact_call_log_back = (ImageView) findViewById(R.id.iv_contact_call_log_back);
		tv_contact_log_name = (TextView) findViewById(R.id.tv_contact_log_name);
		tv_contact_log_phone = (TextView) findViewById(R.id.tv_contact_log_phone);
		rl_contact_call_log_clear = (RelativeLayout) findViewById(R.id.rl_contact_call_log_clear);
		lv_call_log = (ListView) findViewById(R.id.lv_call_log);
		logdao = new ContactLogDao(this);
		contactdao = new ContactsCallDao(this);

		Intent data = getIntent();
		name = data.getStringExtra("name");
		phone = data.getStringExtra("phone");
		tv_contact_log_name.setText(name);
		tv_contact_log_phone.setText(phone);
		setAdapter();

		iv_contact_call_log_back.setOnClickListener(this);
		rl_contact_call_log_clear.setOnClickListener(this);
	}
	
	private void setAdapter(){
		// This cursor either goes to the adapter, which keeps it until onDestroy, or is closed
		// right away when it has no rows.
		Cursor c = logdao.find(phone);
		if (c.getCount() >= 1) {
			
			//当log中的记录数和表中的次数不相同时，将数据修改
			if(contactdao.findcall(phone).intValue() != c.getCount()){
				contactdao.updatecall(phone, c.getCount());
				Intent changeintent = new Intent();
				changeintent.setAction("com.brinedor.privacyguard.BLACKCONTACTDELETE");
				changeintent.putExtra("blackdelete", phone);
				sendBroadcast(changeintent);
			}
			
			// getView is overridden to inflate and fill rows itself, so the newView and bindView
			// overrides below take no part in drawing rows.
			adapter = new CursorAdapter(this, c) {
				CallLogViewHolder logholder;

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = View.inflate(ContactCallLogActivity.this, R.layout.item_call_log, null);
						logholder = new CallLogViewHolder();
						logholder.tv_item_log_date = (TextView) convertView.findViewById(R.id.tv_item_log_date);
						convertView.setTag(logholder);
					} else {

						logholder = (CallLogViewHolder) convertView.getTag();
					}
					// The one cursor is shared by all rows, so it must be moved to position before
					// any column is read.
					c.moveToPosition(position);
					// The DATE column holds epoch milliseconds, which are formatted here in the
					// device locale.
					logholder.tv_item_log_date.setText(new Date(c.getLong(c
							.getColumnIndex(CallLog.Calls.DATE))).toLocaleString());
					return convertView;
				}
				@Override
				public boolean isEnabled(int position) {
					return false;
				}
				@Override
				public void bindView(View view, Context context, Cursor cursor) {

				}

				@Override
				public View newView(Context context, Cursor cursor, ViewGroup parent) {
					return null;
				}
			};
			lv_call_log.setAdapter(adapter);
		} else {
			// With no rows no adapter is created, so onDestroy finds adapter null and closes
			// nothing.
			c.close();
		}
	}
	
	class CallLogViewHolder{
		TextView tv_item_log_date;
	}

	public void showDeleteLogDialog() {
		AlertDialog.Builder builderdelete = new AlertDialog.Builder(this);
		View delete_dialog = View.inflate(this, R.layout.dialog_delete_call_log, null);
		builderdelete.setCancelable(true);
		builderdelete.setView(delete_dialog);

		tv_dialog_call_log_name = (TextView) delete_dialog.findViewById(R.id.tv_dialog_call_log_name);
		tv_dialog_call_log_phone = (TextView) delete_dialog.findViewById(R.id.tv_dialog_call_log_phone);
		tv_dialog_log_sure = (TextView) delete_dialog.findViewById(R.id.tv_dialog_log_sure);
		tv_dialog_log_cancel = (TextView) delete_dialog.findViewById(R.id.tv_dialog_log_cancel);

		tv_dialog_call_log_name.setText(name);
		tv_dialog_call_log_phone.setText(phone);
		
		// 为点击确认按钮时设置监听事件
		tv_dialog_log_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every call record for this number is removed first, and the contact itself is
				// considered only after that succeeds.
				boolean resultlog = logdao.deleteAll(phone);
				if(resultlog){
					//删除成功时，若该号码没有短信记录，则把该联系人也删除
					Integer smstime = contactdao.findsms(phone);
					// A contact with no SMS records has nothing left, so it is removed, and
					// listeners are told only if that delete succeeds.
					if (smstime.intValue() == 0) {
						boolean result = contactdao.delete(phone);
						if(result){
							Intent intent = new Intent();
							intent.setAction("com.brinedor.privacyguard.BLACKCONTACTDELETE");
							intent.putExtra("blackdelete", phone);
							sendBroadcast(intent);
						}
					} else {
						// SMS records remain, so the contact stays, but listeners are still told
						// so they can show the cleared call count.
						sendBroadcast(new Intent("com.brinedor.privacyguard.BLACKCONTACTDELETE").putExtra("blackdelete", phone));
					}
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
					dialog.dismiss();
				}else{
					//删除失败
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ContactCallLogActivity.this,
									getResources().getString(R.string.toast_delete_fail), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		
		tv_dialog_log_cancel.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// show() displays the dialog and returns it, so dialog is set before any button can be
		// tapped.
		dialog = builderdelete.show();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_contact_call_log_back:
			finish();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
			break;
		case R.id.rl_contact_call_log_clear:
			showDeleteLogDialog();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Closes the cursor held since setAdapter; adapter is null when the log was empty.
		if (adapter != null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
}
