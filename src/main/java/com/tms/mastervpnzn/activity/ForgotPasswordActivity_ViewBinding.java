/*
 * Connects ForgotPasswordActivity to its layout: the constructor finds each bound view by id under
 * the given root, stores it in the activity's field, and attaches click listeners that call the
 * activity's handler methods. unbind reverses this by nulling the activity's fields and removing
 * the listeners, and may run only once. The activity's callbacks check its view fields for null
 * because replies can arrive after unbind has cleared them.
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

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private ForgotPasswordActivity target;

  /**
   * The five clickable views are kept here so unbind can detach their listeners after the
   * activity's fields have been nulled.
   */
  private View btnNewPassView;

  private View btnSendCodeView;

  private View imgViewPassView;

  private View imgHidePassView;

  private View imgBackView;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Binds against the window's decor view, so every view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the string names the field in that error.
    target.edt_user_email = Utils.findRequiredViewAsType(source, R.id.edt_user_email, "field 'edt_user_email'", EditText.class);
    target.edt_new_pass = Utils.findRequiredViewAsType(source, R.id.edt_new_pass, "field 'edt_new_pass'", EditText.class);
    target.edt_verification_code = Utils.findRequiredViewAsType(source, R.id.edt_verification_code, "field 'edt_verification_code'", EditText.class);
    // A clickable view is looked up once, then cast for the field and reused for the listener, so
    // field and listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.btn_new_pass, "field 'btn_new_pass' and method 'btnNewPassClicked'");
    target.btn_new_pass = Utils.castView(view, R.id.btn_new_pass, "field 'btn_new_pass'", Button.class);
    btnNewPassView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive almost at once, so a
    // quick double tap does not run btnNewPassClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNewPassClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btn_send_code' and method 'getVerificationCode'");
    target.btn_send_code = Utils.castView(view, R.id.btn_send_code, "field 'btn_send_code'", Button.class);
    btnSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerificationCode();
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.img_view_pass, "field 'img_view_pass' and method 'onViewPass'");
    target.img_view_pass = Utils.castView(view, R.id.img_view_pass, "field 'img_view_pass'", ImageView.class);
    imgViewPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_hide_pass, "field 'img_hide_pass' and method 'onHidePass'");
    target.img_hide_pass = Utils.castView(view, R.id.img_hide_pass, "field 'img_hide_pass'", ImageView.class);
    imgHidePassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHidePass();
      }
    });
    target.count_down_timer_code = Utils.findRequiredViewAsType(source, R.id.count_down_timer_code, "field 'count_down_timer_code'", TextView.class);
    target.linearAppIcon = Utils.findRequiredViewAsType(source, R.id.linear_app_icon, "field 'linearAppIcon'", LinearLayout.class);
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.linearCsIcon = Utils.findRequiredViewAsType(source, R.id.linear_cs_icon, "field 'linearCsIcon'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_ic_back, "field 'imgBack' and method 'back'");
    target.imgBack = Utils.castView(view, R.id.img_ic_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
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
    ForgotPasswordActivity target = this.target;
    // A second call throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_user_email = null;
    target.edt_new_pass = null;
    target.edt_verification_code = null;
    target.btn_new_pass = null;
    target.btn_send_code = null;
    target.loading = null;
    target.img_view_pass = null;
    target.img_hide_pass = null;
    target.count_down_timer_code = null;
    target.linearAppIcon = null;
    target.tvTittle = null;
    target.linearCsIcon = null;
    target.imgBack = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    btnNewPassView.setOnClickListener(null);
    btnNewPassView = null;
    btnSendCodeView.setOnClickListener(null);
    btnSendCodeView = null;
    imgViewPassView.setOnClickListener(null);
    imgViewPassView = null;
    imgHidePassView.setOnClickListener(null);
    imgHidePassView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
