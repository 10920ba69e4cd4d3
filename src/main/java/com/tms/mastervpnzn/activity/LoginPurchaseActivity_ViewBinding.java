/*
 * Connects LoginPurchaseActivity's annotated fields and click handlers to the views of its layout,
 * and undoes that wiring in unbind. The constructor finds each view by id under the given root and
 * assigns it to the activity field with a type check. For clickable views it keeps a private
 * reference and installs a DebouncingOnClickListener that forwards the click to the matching
 * activity method. unbind clears the activity fields, removes each listener and drops the kept
 * references. It can succeed only once, since a second call finds target null and throws.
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

public class LoginPurchaseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as the already-cleared
   * marker.
   */
  private LoginPurchaseActivity target;

  /**
   * These references exist so unbind can detach the listeners. tv_forgot_pass has only a listener
   * and no activity field.
   */
  private View viewImgViewPass;
  private View viewImgHidePass;
  private View viewBtnLogin;
  private View viewImgBack;
  private View viewTvForgotPass;

  @UiThread
  public LoginPurchaseActivity_ViewBinding(LoginPurchaseActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPurchaseActivity_ViewBinding(final LoginPurchaseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type. A layout change therefore fails at bind time rather than showing up
    // later as a null field.
    target.email_field = Utils.findRequiredViewAsType(source, R.id.email_field, "field 'email_field'", EditText.class);
    target.password_field = Utils.findRequiredViewAsType(source, R.id.password_field, "field 'password_field'", EditText.class);
    // A view with both a field and a click method is looked up once, cast for the field and reused
    // for the listener. The description string names both so the error message is clear.
    view = Utils.findRequiredView(source, R.id.img_view_pass, "field 'img_view_pass' and method 'onViewPass'");
    target.img_view_pass = Utils.castView(view, R.id.img_view_pass, "field 'img_view_pass'", ImageView.class);
    viewImgViewPass = view;
    // The debouncing listener ignores a second click delivered before the main thread re-enables
    // it, so a quick double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_hide_pass, "field 'img_hide_pass' and method 'onHidePass'");
    target.img_hide_pass = Utils.castView(view, R.id.img_hide_pass, "field 'img_hide_pass'", ImageView.class);
    viewImgHidePass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHidePass();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onRestoreUserClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestoreUserClick();
      }
    });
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
    // Only a listener is attached here, because the activity declares no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_forgot_pass, "method 'forgotPassword'");
    viewTvForgotPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPurchaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's views. Any handler that touches them afterwards
    // must check for null, as loginUser's callbacks do for the progress bar.
    target.email_field = null;
    target.password_field = null;
    target.img_view_pass = null;
    target.img_hide_pass = null;
    target.btn_login = null;
    target.loading = null;
    target.linearAppIcon = null;
    target.tvTittle = null;
    target.linearCsIcon = null;
    target.imgBack = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // anonymous classes that capture target.
    viewImgViewPass.setOnClickListener(null);
    viewImgViewPass = null;
    viewImgHidePass.setOnClickListener(null);
    viewImgHidePass = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvForgotPass.setOnClickListener(null);
    viewTvForgotPass = null;
  }
}
