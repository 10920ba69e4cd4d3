/*
 * Connects VIPSecurityActivity's layout views to its fields and click handlers, and undoes that in
 * unbind. The two-argument constructor looks up each view by id in source and assigns it to the
 * matching activity field. For the five clickable views it also keeps a reference and installs a
 * debounced listener that calls the activity method. Both buttons call onButtonClick, which tells
 * them apart by view id. unbind may run only once: it nulls the fields that the activity's
 * callbacks test, then detaches and drops the listeners.
 */
package com.tms.mastervpnzn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class VIPSecurityActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private VIPSecurityActivity target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View btnGetCodeView;
  private View btnSubmitView;
  private View viewPassView;
  private View hidePassView;
  private View backView;

  @UiThread
  public VIPSecurityActivity_ViewBinding(VIPSecurityActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VIPSecurityActivity_ViewBinding(final VIPSecurityActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception thrown when the id is missing from the
    // layout or the view has the wrong type.
    target.user_email = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'user_email'", EditText.class);
    target.user_password_field = Utils.findRequiredViewAsType(source, R.id.user_password_field, "field 'user_password_field'", EditText.class);
    target.verification_code_field = Utils.findRequiredViewAsType(source, R.id.verification_code_field, "field 'verification_code_field'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btn_get_code' and method 'onButtonClick'");
    target.btn_get_code = Utils.castView(view, R.id.btn_get_code, "field 'btn_get_code'", Button.class);
    btnGetCodeView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a double tap runs onButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onButtonClick'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.count_down_timer_code = Utils.findRequiredViewAsType(source, R.id.count_down_timer_code, "field 'count_down_timer_code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_view_pass, "field 'img_view_pass' and method 'onViewPass'");
    target.img_view_pass = Utils.castView(view, R.id.img_view_pass, "field 'img_view_pass'", ImageView.class);
    viewPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_hide_pass, "field 'img_hide_pass' and method 'onHidePass'");
    target.img_hide_pass = Utils.castView(view, R.id.img_hide_pass, "field 'img_hide_pass'", ImageView.class);
    hidePassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHidePass();
      }
    });
    target.linearAppIcon = Utils.findRequiredViewAsType(source, R.id.linear_app_icon, "field 'linearAppIcon'", LinearLayout.class);
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.linearCsIcon = Utils.findRequiredViewAsType(source, R.id.linear_cs_icon, "field 'linearCsIcon'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_ic_back, "field 'imgBack' and method 'back'");
    target.imgBack = Utils.castView(view, R.id.img_ic_back, "field 'imgBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPSecurityActivity target = this.target;
    // Guards against a second call, which would otherwise fail on the already-nulled view
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity callbacks such as timer ticks and request results test these fields for null, so
    // clearing them here stops late updates from touching released views.
    target.user_email = null;
    target.user_password_field = null;
    target.verification_code_field = null;
    target.btn_get_code = null;
    target.btn_submit = null;
    target.loading = null;
    target.count_down_timer_code = null;
    target.img_view_pass = null;
    target.img_hide_pass = null;
    target.linearAppIcon = null;
    target.tvTittle = null;
    target.linearCsIcon = null;
    target.imgBack = null;

    // Removing each listener releases its reference to the activity held through target.
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    viewPassView.setOnClickListener(null);
    viewPassView = null;
    hidePassView.setOnClickListener(null);
    hidePassView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
