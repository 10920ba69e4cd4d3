/*
 * Links RedeemActivity's fields and its back and submit handlers to views in the layout, and
 * undoes the link on unbind. Six views are looked up as required fields and stored in the
 * activity. The back arrow and the submit button also get debounced listeners, and each of those
 * views is kept in a private field so that its listener can be detached later.
 */
package com.tms.mastervpnzn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class RedeemActivity_ViewBinding implements Unbinder {
  private RedeemActivity target;

  private View view2131230872;

  private View view2131230778;

  @UiThread
  public RedeemActivity_ViewBinding(RedeemActivity target) {
    // The decor view is the root, so ids are searched across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedeemActivity_ViewBinding(final RedeemActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or of the wrong type, naming the field in the error message.
    target.edt_redeem_code = Utils.findRequiredViewAsType(source, R.id.edt_redeem_code, "field 'edt_redeem_code'", EditText.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.linearAppIcon = Utils.findRequiredViewAsType(source, R.id.linear_app_icon, "field 'linearAppIcon'", LinearLayout.class);
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.linearCsIcon = Utils.findRequiredViewAsType(source, R.id.linear_cs_icon, "field 'linearCsIcon'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_ic_back, "field 'imgBack' and method 'back'");
    target.imgBack = Utils.castView(view, R.id.img_ic_back, "field 'imgBack'", ImageView.class);
    view2131230872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The submit button is looked up only to attach its listener, so the activity has no field for
    // it and unbind has no field to clear.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'redeem'");
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redeem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedeemActivity target = this.target;
    // target is set to null on the first call, so any repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_redeem_code = null;
    target.loading = null;
    target.linearAppIcon = null;
    target.tvTittle = null;
    target.linearCsIcon = null;
    target.imgBack = null;

    // Detaching the listeners releases the activity that the anonymous listeners captured.
    view2131230872.setOnClickListener(null);
    view2131230872 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
  }
}
