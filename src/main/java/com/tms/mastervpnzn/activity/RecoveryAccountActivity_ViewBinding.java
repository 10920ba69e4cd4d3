/*
 * Connects RecoveryAccountActivity's annotated fields and click handlers to views in its layout,
 * and undoes that link. The constructor finds each required view by id, casts it and stores it in
 * the activity. For the four clickable views, it also keeps the view in a private field and
 * attaches a debounced listener that calls onButtonClick or back. unbind nulls the activity's
 * fields and detaches those listeners, and it can run only once, because a second call throws.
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

public class RecoveryAccountActivity_ViewBinding implements Unbinder {
  private RecoveryAccountActivity target;

  /**
   * Each of these four holds a clicked view only so that unbind can remove its listener later.
   */
  private View view2131230776;

  private View view2131230777;

  private View view2131230768;

  private View view2131230872;

  @UiThread
  public RecoveryAccountActivity_ViewBinding(RecoveryAccountActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecoveryAccountActivity_ViewBinding(final RecoveryAccountActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is of the wrong type. The text string names the
    // field in that error message.
    target.user_email = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'user_email'", EditText.class);
    target.verification_code_field = Utils.findRequiredViewAsType(source, R.id.verification_code_field, "field 'verification_code_field'", EditText.class);
    // The view is fetched first and cast in a separate step, because the uncast view is also
    // needed to attach the listener.
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btn_send_code' and method 'onButtonClick'");
    target.btn_send_code = Utils.castView(view, R.id.btn_send_code, "field 'btn_send_code'", Button.class);
    view2131230777 = view;
    // A debouncing listener drops rapid repeat clicks, so a double tap does not send a request
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons call the same handler, which then tells them apart by view id.
        target.onButtonClick(p0);
      }
    });
    target.count_down_timer_code = Utils.findRequiredViewAsType(source, R.id.count_down_timer_code, "field 'count_down_timer_code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_change_password, "field 'btn_change_password' and method 'onButtonClick'");
    target.btn_change_password = Utils.castView(view, R.id.btn_change_password, "field 'btn_change_password'", Button.class);
    view2131230768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recovery_account, "field 'btn_recovery_account' and method 'onButtonClick'");
    target.btn_recovery_account = Utils.castView(view, R.id.btn_recovery_account, "field 'btn_recovery_account'", Button.class);
    view2131230776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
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
        // The back arrow calls back, which closes the activity.
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecoveryAccountActivity target = this.target;
    // target is set to null at the start, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_email = null;
    target.verification_code_field = null;
    target.btn_send_code = null;
    target.count_down_timer_code = null;
    target.btn_change_password = null;
    target.btn_recovery_account = null;
    target.loading = null;
    target.linearAppIcon = null;
    target.tvTittle = null;
    target.linearCsIcon = null;
    target.imgBack = null;

    // Removing each listener drops the view's reference to the activity, which the anonymous
    // listener captured.
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131230768.setOnClickListener(null);
    view2131230768 = null;
    view2131230776.setOnClickListener(null);
    view2131230776 = null;
    view2131230872.setOnClickListener(null);
    view2131230872 = null;
  }
}
