/*
 * Binds FeedbackActivity's views and clicks. Each @BindView field gets its view from the window,
 * taps on the back arrow call back() and taps on the submit button call submit(). The two clicked
 * views are kept in their own fields so unbind() can clear their listeners after nulling the
 * activity's fields; unbind() may run once.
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

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View viewImgBack;

  private View viewBtnSubmit;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup must succeed, so the layout has to contain every id here with the expected view
    // type, or binding fails when the activity starts.
    target.edt_feedback = Utils.findRequiredViewAsType(source, R.id.edt_feedback, "field 'edt_feedback'", EditText.class);
    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.linearAppIcon = Utils.findRequiredViewAsType(source, R.id.linear_app_icon, "field 'linearAppIcon'", LinearLayout.class);
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.linearCsIcon = Utils.findRequiredViewAsType(source, R.id.linear_cs_icon, "field 'linearCsIcon'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_ic_back, "field 'imgBack' and method 'back'");
    target.imgBack = Utils.castView(view, R.id.img_ic_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The submit button has no field in the activity, only the handler, so it is found without a
    // cast and kept only in viewBtnSubmit.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    viewBtnSubmit = view;
    // Each listener calls through the captured target, which is why unbind must remove them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // target doubles as the "still bound" flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_feedback = null;
    target.edt_email = null;
    target.loading = null;
    target.linearAppIcon = null;
    target.tvTittle = null;
    target.linearCsIcon = null;
    target.imgBack = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
