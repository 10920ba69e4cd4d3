/*
 * Shows the intro slides in a ViewPager fed by WelcomeItemAdapter. The adapter reports the slide
 * button; the handler records that the intro was seen, opens MainActivity and closes itself.
 */
package com.tms.mastervpnzn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.adapter.WelcomeItemAdapter;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.SessionManager;

/**
 * Intro slides, shown until the button of the last slide is pressed once.
 */
public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        unbinder = ButterKnife.bind(this);

        WelcomeItemAdapter adapter = new WelcomeItemAdapter(this);
        adapter.setListener(new WelcomeItemAdapter.onButtonClickListener() {
            @Override
            public void onButtonClick() {
                // The flag is written before MainActivity starts, so it is stored by the time the
                // next screen runs.
                new SessionManager(WelcomeActivity.this).setSkippedIntro();
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // finish() removes the slides from the back stack, so back from MainActivity does
                // not return here.
                finish();
            }
        });
        viewPager.setAdapter(adapter);
    }
}
