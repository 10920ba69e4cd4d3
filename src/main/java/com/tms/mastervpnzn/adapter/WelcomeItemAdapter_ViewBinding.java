/*
 * Connects WelcomeItemAdapter's slide views and next-button click to a given page view, and undoes
 * both on unbind. The button view is kept separately, so unbind can still remove its click
 * listener after the adapter's field is cleared.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class WelcomeItemAdapter_ViewBinding implements Unbinder {
  private WelcomeItemAdapter target;

  private View btnNextClickView;

  @UiThread
  public WelcomeItemAdapter_ViewBinding(final WelcomeItemAdapter target, View source) {
    this.target = target;

    View view;
    target.image_slide = Utils.findRequiredViewAsType(source, R.id.image_slide, "field 'image_slide'", ImageView.class);
    target.tv_title_slide = Utils.findRequiredViewAsType(source, R.id.tv_title_slide, "field 'tv_title_slide'", TextView.class);
    target.tv_desc_slide = Utils.findRequiredViewAsType(source, R.id.tv_desc_slide, "field 'tv_desc_slide'", TextView.class);
    // The button is found as a plain View first, so one reference serves both the typed field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onButtonNextClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextClickView = view;
    // ButterKnife's debouncing listener ignores repeat clicks in quick succession, so a fast
    // double tap reaches onButtonNextClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeItemAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_slide = null;
    target.tv_title_slide = null;
    target.tv_desc_slide = null;
    target.btnNext = null;

    // Removing the listener drops the button's reference back to the adapter.
    btnNextClickView.setOnClickListener(null);
    btnNextClickView = null;
  }
}
