/*
 * Supplies shared helpers for the app's activities: toast and error messages passed to Utils,
 * toolbar setup with a custom title view, up-navigation that acts like the back button, and
 * release of a ButterKnife binding when the activity is destroyed.
 */
package com.tms.mastervpnzn.helper;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.tms.mastervpnzn.R;

import java.util.Objects;

/**
 * Base Activity
 */

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * A subclass sets this after binding its views; onDestroy unbinds it and skips the call when
     * it was left null.
     */
    protected Unbinder unbinder;

    protected void showToast(String message) {
        Utils.showToast(this, message);
    }

    protected void showConnectionFailed() {
        showToast(getString(R.string.info_failed_connect));
    }

    protected void showFailedFormatting() {
        showToast(getString(R.string.info_format_failed));
    }

    protected void showError(int code) {
        Utils.showError(this, code);
    }

    protected void initToolbar(Toolbar toolbar, String title, Boolean showHome) {
        setSupportActionBar(toolbar);
        // Throws NullPointerException if setSupportActionBar left no action bar. The built-in
        // title is hidden, so the toolbar must contain a TextView with id title, which shows the
        // text instead.
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHome);
        getSupportActionBar().setHomeButtonEnabled(showHome);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = toolbar.findViewById(R.id.title);
        mTitle.setText(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }
}
