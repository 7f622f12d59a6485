package com.brinedor.applock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brinedor.applock.views.AppLockCustomBtnThemeFramgent;
import com.brinedor.applock.views.AppLockNumBtnThemeFramgent;
import com.brinedor.applock.views.AppLockPatternThemeFramgent;

import cm.security.booster.applock.R;

/**
 * The lock-theme gallery: pattern, number and photo (custom) themes on three pages. The
 * THEME_TYPE extra (0 pattern, 1 number, 2 custom) names the page it opens on.
 */
public class AppLockThemesActivity extends FullscreenNeedPasswordActivity {

    private static final int[] TABS = {R.id.tab_pattern, R.id.tab_number, R.id.tab_custom};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_themes);
        final Fragment[] pages = {AppLockPatternThemeFramgent.getNewFragement(this),
                AppLockNumBtnThemeFramgent.getNewFragement(this), AppLockCustomBtnThemeFramgent.getNewFragement(this)};
        final ViewPager pager = (ViewPager) findViewById(R.id.theme_pager);
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < TABS.length; i++) {
                    findViewById(TABS[i]).setSelected(i == position);
                }
            }
        });
        for (int i = 0; i < TABS.length; i++) {
            final int page = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int type = getIntent().getIntExtra("THEME_TYPE", 0);
        findViewById(TABS[type]).setSelected(true);
        pager.setCurrentItem(type);
    }
}
