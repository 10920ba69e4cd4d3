/*
 * Only shows the error layout; it binds no views and sets no listeners of its own.
 */
package com.tms.mastervpnzn.activity;

import android.os.Bundle;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.BaseActivity;

/**
 * Shown by SplashActivity when no server address answered.
 */
public class ErrorPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_page);
    }
}
