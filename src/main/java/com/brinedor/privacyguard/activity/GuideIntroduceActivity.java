/*
 * First-run introduction: a three-page swipeable guide with a row of indicator dots that leads to
 * the password setup screen. onCreate builds the views, then the parallel resource arrays, then
 * the dots, and only then attaches the adapter, because both the dots and the adapter size
 * themselves from imgResIDs. The page-change listener moves the enabled dot and hides the skip
 * button on the last page, where the adapter shows an enter button instead. Both skip and enter
 * open GuideSetupPasswordActivity and finish this screen.
 */
package com.brinedor.privacyguard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.privacyguard.BrinedorAnalysis;

public class GuideIntroduceActivity extends FullscreenActivity {

	private ViewPager vp_root;
	private LinearLayout ll_dots;
	/**
	 * titlesIDs, detailsIDs and imgResIDs are parallel: index i of each describes page i, so all
	 * three must keep the same length.
	 */
	private int[] titlesIDs;
	private int[] detailsIDs;
	private int[] imgResIDs;
	private ViewPagerAdapter adapter;
	/**
	 * Index of the dot that is currently enabled; it starts at 0 to match the dot that initDots
	 * enables.
	 */
	private int prePosition = 0;
	private LinearLayout ll_skip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrinedorAnalysis.logGuideImgs();
		setContentView(R.layout.activity_guide_welcome);
		initView();
		initData();
		initDots();
		// The adapter is attached after initData, because getCount and instantiateItem read the
		// arrays that initData fills.
		vp_root.setAdapter(adapter);
		initListener();

	}

	private void initListener() {
		ll_skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开启密码设置界面
				startActivity(new Intent(GuideIntroduceActivity.this,
						GuideSetupPasswordActivity.class));
				// finish keeps the guide off the back stack. The transition is overridden right
				// after, so the next screen slides in from the right.
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

		vp_root.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Turns off the old dot before turning on the new one. Moving from page 0 to page
				// 1 disables child 0, enables child 1, and stores 1.
				ll_dots.getChildAt(prePosition).setEnabled(false);
				ll_dots.getChildAt(position).setEnabled(true);
				prePosition = position;
				// With three pages, position 2 is the last one; skip is hidden there because that
				// page has its own enter button.
				if (position == imgResIDs.length - 1) {
					ll_skip.setVisibility(View.GONE);

				} else {
					ll_skip.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initData() {

		adapter = new ViewPagerAdapter();
		titlesIDs = new int[] { R.string.guide_one_title,
				R.string.guide_two_title, R.string.guide_three_title };
		detailsIDs = new int[] { R.string.guide_one_detail,
				R.string.guide_two_detail, R.string.guide_three_detail };
		imgResIDs = new int[] { R.drawable.guide_1, R.drawable.guide_2,
				R.drawable.guide_3 };
	}

	private void initView() {
		vp_root = (ViewPager) findViewById(R.id.vp_root);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		ll_skip = (LinearLayout) findViewById(R.id.ll_skip);

	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgResIDs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			// Removes the view straight from vp_root because instantiateItem added the container
			// to the pager itself.
			vp_root.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View view, int position) {
			LinearLayout ll_container = (LinearLayout) View.inflate(
					GuideIntroduceActivity.this, R.layout.guide_welcome_layout,
					null);
			ImageView iv = (ImageView) ll_container.findViewById(R.id.iv_imgs);
			TextView tv_title = (TextView) ll_container
					.findViewById(R.id.tv_title);
			TextView tv_detail = (TextView) ll_container
					.findViewById(R.id.tv_detail);
			TextView tv_enter = (TextView) ll_container
					.findViewById(R.id.tv_enter);
			// Only the last page shows the enter button, which goes to the same screen as skip.
			if (position == imgResIDs.length - 1) {
				tv_enter.setVisibility(View.VISIBLE);
				tv_enter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(GuideIntroduceActivity.this,
								GuideSetupPasswordActivity.class));
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					}
				});
			} else {
				tv_enter.setVisibility(View.GONE);
			}
			int width = TCommonUtils
					.getScreenWidth(GuideIntroduceActivity.this);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_detail
					.getLayoutParams();
			// Detail text is 80% of the screen width, so a 1080 px wide screen gives 864 px.
			layoutParams.width = (int) (width * 0.8f);
			tv_detail.setLayoutParams(layoutParams);

			// All three arrays are indexed by the same position, which getCount bounds to
			// imgResIDs.length.
			iv.setBackgroundResource(imgResIDs[position]);
			tv_title.setText(titlesIDs[position]);
			tv_detail.setText(detailsIDs[position]);
			vp_root.addView(ll_container);
			return ll_container;
		}

	}

	private void initDots() {
		for (int i = 0; i < imgResIDs.length; i++) {
			View v = new View(this);
			v.setBackgroundResource(R.drawable.point_bg);
			float size = 7.0f;
			int width = TCommonUtils.dip2px(getApplicationContext(), size);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width);
			if (i != 0) {
				// Each dot after the first gets a 15 px left gap, set in raw pixels rather than
				// converted like the dot size.
				params.leftMargin = 15;
			}
			v.setLayoutParams(params);
			// All dots start disabled. The next call re-enables the dot at prePosition (0),
			// repeating on every pass, so only the first dot ends up lit.
			v.setEnabled(false);
			ll_dots.addView(v);
			ll_dots.getChildAt(prePosition).setEnabled(true);
		}
	}
}
