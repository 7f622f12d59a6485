/*
 * Shows the saved antivirus scan history, newest first. initData reads all rows from LogInfoDao on
 * a worker thread, fills and sorts the shared infos list, then posts message 1. The handler then
 * hides the loading view and shows either the empty text or a LogAdapter over infos. The clear
 * button deletes every row and empties both the list and the screen.
 */
package com.brinedor.privacyguard.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.antivirus.db.LogInfoDao;
import com.brinedor.privacyguard.model.LogInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AntivirusLogActivity extends FullscreenNeedPasswordActivity {

	private ImageView ivBack;
	private ListView lvLog;
	/**
	 * Filled by the loader thread, then read directly by the handler and the adapter.
	 */
	private List<LogInfo> infos = new ArrayList<LogInfo>();
	private LogInfoDao dao;
	private TextView tvNoLog;
	private RelativeLayout rlProgress;
	private Button btnClearLog;
	private Context context;
	private RelativeLayout rlBottom;
	
	private LogAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_antivirus_log);
		context = this;
		
		initView();
		initData();
		initClick();
	}
	
	private void initView(){
		lvLog = (ListView) findViewById(R.id.lvLog);
		tvNoLog = (TextView) findViewById(R.id.tvNoLog);
		rlProgress = (RelativeLayout) findViewById(R.id.rl_loading);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btnClearLog = (Button) findViewById(R.id.btnClearLog);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
	}
	
	private void initData(){
		// The bottom bar stays hidden until a load returns at least one row.
		rlBottom.setVisibility(View.GONE);
		dao = new LogInfoDao(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<LogInfo> newInfos = dao.findAll();
				// Cleared before refilling so repeated loads cannot duplicate entries.
				infos.clear();
				infos.addAll(newInfos);
				sortList();
				
				// 1 is the only code the handler acts on; other codes are ignored.
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void initClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AntivirusLogActivity.this.onBackPressed();
			}
		});
		
		btnClearLog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes the rows on the calling thread, then hides the list and bar instead of
				// refreshing the adapter.
				dao.deleteAll();
				infos.clear();
				lvLog.setVisibility(View.GONE);
				rlBottom.setVisibility(View.GONE);
				tvNoLog.setVisibility(View.VISIBLE);
			}
		});
	}
	
	// newest first
	private void sortList() {
		if (infos != null && infos.size() > 0) {
			Collections.sort(infos, new Comparator<LogInfo>() {

				@Override
				public int compare(LogInfo lhs, LogInfo rhs) {
					// Compares the long timeIds directly instead of subtracting, so large gaps
					// cannot overflow an int result. Equal ids return 0 and keep their order,
					// because Collections.sort is stable.
					return (lhs.timeId > rhs.timeId) ? -1
							: ((lhs.timeId < rhs.timeId) ? 1 : 0);
				}
			});
		}
	};
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				rlProgress.setVisibility(View.GONE);
				// With no rows, no adapter is set and only the no-log text appears.
				if(infos.size() == 0){
					tvNoLog.setVisibility(View.VISIBLE);
				}else{
					rlBottom.setVisibility(View.VISIBLE);
					
					adapter = new LogAdapter();
					lvLog.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	
	private class LogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its holder in the tag, so findViewById runs only when a row is
			// inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_log_item, null);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
				holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
				holder.tvVirusNum = (TextView) convertView.findViewById(R.id.tvVirusNum);
				holder.tvWarnNum = (TextView) convertView.findViewById(R.id.tvWarnNum);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			LogInfo info = infos.get(position);
			holder.tvTime.setText(info.time);
			// Type 0 is shown as fast scan, and any other value as deep scan.
			if(info.scanType == 0){
				holder.tvType.setText(R.string.fast_scan);
			}else{
				holder.tvType.setText(R.string.deep_scan);
			}
			holder.tvTotal.setText(String.valueOf(info.total));
			holder.tvVirusNum.setText(String.valueOf(info.virusNum));
			holder.tvWarnNum.setText(String.valueOf(info.warnNum));
			
			return convertView;
		}
		
	}
	
	private static class ViewHolder{
		TextView tvTime;
		TextView tvType;
		TextView tvTotal;
		TextView tvVirusNum;
		TextView tvWarnNum;
	}

}
