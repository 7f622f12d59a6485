/*
 * Shows up to three intruder records from IntruderManager as cards, a headline with the stored
 * break-in count drawn at double size, a "more" button when there are more than three records, and
 * an empty-state panel when there are none. onCreate binds the views and then fills them.
 * onRestart reloads the records and re-applies the empty-state and button visibility, because both
 * read the shared items list that initIntruderData refills. Tapping a card opens
 * IntruderDetailActivity with that card's index, the button opens IntruderListActivity, and the
 * close icon finishes the screen with a fade-out.
 */
package com.brinedor.privacyguard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.intruder.model.IntruderManager;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.intruder.view.CustomIntruderView;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;

public class IntruderShowActivity extends FullscreenActivity {

	private ImageView imgCancel;

	private TextView tvSeePhone;

	private ArrayList<IntruderModel> items;

	private ArrayList<CustomIntruderView> intruderViews;
	private LinearLayout linIntruderLayout;
	private RelativeLayout noIntruderLayout;
	private Button btnMore;

	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this activity, so an
	 * older instance being destroyed never wipes a newer one.
	 */
	public static IntruderShowActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_intruder_show);
		instance = this;
		initImgCancel();
		initTvSeePhone();
		// Order matters: initView must fill intruderViews before initIntruderData indexes it, and
		// initIntruderData must set items before initNoIntruderLayout and initBtnMore read
		// items.size().
		initView();
		initIntruderData();
		initIntruderClicked();
		initNoIntruderLayout();
		initBtnMore();
		initBtnMoreClicked();
		instance = this;
	}

	/**
	 * Only the parts that depend on the record list are rebuilt here; the headline keeps the count
	 * read in onCreate.
	 */
	protected void onRestart() {
		super.onRestart();
		initIntruderData();
		initNoIntruderLayout();
		initBtnMore();
	};

	private void initView() {
		intruderViews = new ArrayList<CustomIntruderView>();
		intruderViews.add((CustomIntruderView) findViewById(R.id.one_intruder_view));
		intruderViews.add((CustomIntruderView) findViewById(R.id.two_intruder_view));
		intruderViews.add((CustomIntruderView) findViewById(R.id.three_intruder_view));

		linIntruderLayout = (LinearLayout) findViewById(R.id.lin_intruder_layout);
		noIntruderLayout = (RelativeLayout) findViewById(R.id.no_intruder_layout);

		btnMore = (Button) findViewById(R.id.btn_more);
	}

	private void initTvSeePhone() {
		tvSeePhone = (TextView) findViewById(R.id.tv_see_phone);

		int intruderCount = SharedPreferencesUitl.getUserDefaultInteger(Constants.BREAK_IN_COUNT,
				Constants.INIT_BREAK_IN_COUNT);

		String strCount = String.valueOf(intruderCount);

		String strText = String.format(getResources().getString(R.string.found_break_in),
				String.valueOf(intruderCount));

		// The count is found by its first occurrence in the formatted text; for example, count 12
		// in "Found 12 break-ins" gives the span [6, 8).
		int startIndex = strText.indexOf(strCount);
		int endIndex = startIndex + strCount.length();
		SpannableStringBuilder style = new SpannableStringBuilder(strText);
		// RelativeSizeSpan(2) doubles the size of the digits only; EXCLUSIVE_EXCLUSIVE keeps text
		// inserted at either edge from taking on the larger size.
		style.setSpan(new RelativeSizeSpan(2), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvSeePhone.setText(style);
	}

	private void initNoIntruderLayout() {
		if (items.size() > 0) {
			noIntruderLayout.setVisibility(View.GONE);
		} else {
			noIntruderLayout.setVisibility(View.VISIBLE);

			// Posting defers the sizing until after layout, so linIntruderLayout.getHeight()
			// returns its measured height instead of 0. The panel then starts below that layout
			// and fills the rest of the screen; a 2000px screen with a 600px header gives a 1400px
			// panel with a 600px top margin. The cast requires the panel's parent to be a
			// FrameLayout.
			noIntruderLayout.post(new Runnable() {
				@Override
				public void run() {
					int topHeight = linIntruderLayout.getHeight();
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noIntruderLayout
							.getLayoutParams();
					layoutParams.topMargin = topHeight;
					layoutParams.height = TCommonUtils.getScreenHeight(getApplicationContext()) - topHeight;
					noIntruderLayout.setLayoutParams(layoutParams);
				}
			});
		}

	}

	private void initIntruderData() {
		// On the first call, items takes the manager's list directly; later calls clear and refill
		// that same list object, so the reference held here stays the same.
		if (items != null) {
			items.clear();
			items.addAll(IntruderManager.instance().getAllIntruderModel());
		} else {
			items = IntruderManager.instance().getAllIntruderModel();
		}

		ArrayList<IntruderModel> showItems = new ArrayList();
		int countint = 0;
		// Caps the count at the three card views; five records give 3, and two records give 2,
		// with the third card hidden.
		if (items.size() > 3) {
			countint = 3;
		} else {
			countint = items.size();
		}
		for (int i = 0; i < countint; i++) {
			showItems.add(items.get(i));
		}

		String lastTime = "";
		for (int i = 0; i < 3; i++) {
			if (i < countint) {
				intruderViews.get(i).setVisibility(View.VISIBLE);

				// A card passes true (show its time) only when its intruderLongTime differs from
				// the last time that was shown; times A, A, B give true, false, true.
				if (items.get(i).intruderLongTime.equals(lastTime)) {
					intruderViews.get(i).setIntruderInfo(items.get(i), false);
				} else {
					lastTime = items.get(i).intruderLongTime;
					intruderViews.get(i).setIntruderInfo(items.get(i), true);
				}
			} else {
				intruderViews.get(i).setVisibility(View.GONE);
			}

		}
	}

	private void initIntruderClicked() {
		for (int i = 0; i < intruderViews.size(); i++) {
			// Captures the loop index so that each listener sends its own position; card i shows
			// items.get(i), so "index" matches that record's position in items.
			final int v = i;
			intruderViews.get(i).setCustomIntruderViewListener(new CustomIntruderView.customIntruderOnclickListener() {

				public void isOnclick() {
					Intent intent = new Intent(IntruderShowActivity.this, IntruderDetailActivity.class);
					intent.putExtra(Constants.Is_From_Show, true);
					intent.putExtra("index", v);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

				}
			});
		}
	}

	private void initImgCancel() {
		imgCancel = (ImageView) findViewById(R.id.img_close);
		imgCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance == this) {
			instance = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
	
	private void initBtnMoreClicked(){
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntruderShowActivity.this,IntruderListActivity.class);
				intent.putExtra(Constants.Is_From_Show, true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
			}
		});	
	}
	
	private void initBtnMore(){
		// The button appears only when some records do not fit on the three cards.
		if(items.size() > 3){
			btnMore.setVisibility(View.VISIBLE);
		}else{
			btnMore.setVisibility(View.GONE);
		}
	}
	
	
	

	@Override
	protected void onStop() {
		super.onStop();
		// When the app has left the foreground, the app is marked inactive and this screen is
		// finished instead of being left in the back stack.
		if (!isAppOnForeground()) {
			PrivacyguardApplication.isActive = false;
			finish();
		}
	}

}
