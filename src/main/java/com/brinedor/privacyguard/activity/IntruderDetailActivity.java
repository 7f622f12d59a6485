package com.brinedor.privacyguard.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cm.security.booster.applock.R;

import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.intruder.model.IntruderManager;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.intruder.view.IntruderDetailsFragment;

import java.util.ArrayList;

/**
 * One break-in record full-size (photo, app, time); swiping pages through the others. The extra
 * "index" chooses the record shown first.
 */
public class IntruderDetailActivity extends FullscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_detail);
        final ArrayList<IntruderModel> items = IntruderManager.instance().getAllIntruderModel();
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return IntruderDetailsFragment.getNewFragement(IntruderDetailActivity.this, items.get(position));
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
