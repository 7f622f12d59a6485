/*
 * Form screen that adds a phone number and a name to the blacklist through BlackNumberDao. save
 * strips spaces, rejects empty fields, and refuses a number that dao.find already knows. After a
 * successful insert it logs the event, broadcasts the ADDBYYOU action and closes.
 */
package com.brinedor.privacyguard.activity.blacknumber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.blacknumber.BlackNumberDao;

public class AddBlackNumberActivity extends FullscreenNeedPasswordActivity {

	private ImageView iv_add_blacknumber_back;
	private ImageView iv_commit_blacknumber;
	private EditText et_blacknumber_name;
	private EditText et_blacknumber;
	private BlackNumberDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_blacknumber);
		dao = new BlackNumberDao(this);
		iv_add_blacknumber_back = (ImageView) findViewById(R.id.iv_add_blacknumber_back);
		iv_commit_blacknumber = (ImageView) findViewById(R.id.iv_commit_blacknumber);
		et_blacknumber_name = (EditText) findViewById(R.id.et_blacknumber_name);
		et_blacknumber = (EditText) findViewById(R.id.et_blacknumber);
		
		iv_add_blacknumber_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}
		});
		
		iv_commit_blacknumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
	}
	
	public void save() {
		// 1.拿到输入框中输入的内容
		String blacknumber = et_blacknumber.getText().toString().replace(" ", "");
		String name = et_blacknumber_name.getText().toString().replace(" ", "");
		// 2.判断是否为空
		if (TextUtils.isEmpty(blacknumber)) {
			Toast.makeText(this, getResources().getString(R.string.toast_number_null), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, getResources().getString(R.string.toast_name_null), Toast.LENGTH_SHORT).show();
		} else {
			// 3.不为空，先查询数据库，判断该号码是否存在，如果不存在就添加其中
			String findname = dao.find(blacknumber);
			// A null from find means the number is not listed yet; any returned name means it is a
			// duplicate and only the toast is shown.
			if (findname == null) {
				// 表示号码不存在
				boolean result = dao.add(blacknumber, name);
				// If add reports failure, no message is shown and the form stays open.
				if (result) {
					// 添加成功时
					BrinedorAnalysis.logHarassInterAddFromInput();
					Intent intent = new Intent();
					// Screens registered for this action can reload their blacklist after the
					// insert.
					intent.setAction("com.brinedor.privacyguard.ADDBYYOU");
					intent.putExtra("byyou", "nani");
					sendBroadcast(intent);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				}
			} else {
				// 表示号码存在，提示该号码已存在
				Toast.makeText(this, getResources().getString(R.string.toast_number_exist),
						Toast.LENGTH_SHORT).show();
			}

		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

}
