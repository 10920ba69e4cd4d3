/*
 * ButterKnife.bind(activity) builds this class. It finds each bound view by id, stores it in the
 * activity's field and routes taps on the back arrow to back(). unbind() undoes all of this and
 * may run only once per binding.
 */
package com.tms.mastervpnzn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class CustomerServiceActivity_ViewBinding implements Unbinder {
  private CustomerServiceActivity target;

  private View viewImgBack;

  @UiThread
  public CustomerServiceActivity_ViewBinding(CustomerServiceActivity target) {
    // The window's decor view is the root, so every id in the activity's layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerServiceActivity_ViewBinding(final CustomerServiceActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time when the id is absent or the view has another type; the
    // quoted text names the field in that error.
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.linearAppIcon = Utils.findRequiredViewAsType(source, R.id.linear_app_icon, "field 'linearAppIcon'", LinearLayout.class);
    target.linearCsIcon = Utils.findRequiredViewAsType(source, R.id.linear_cs_icon, "field 'linearCsIcon'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    // The back arrow is looked up once because it serves both a field and a click handler; it is
    // also kept in viewImgBack so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.img_ic_back, "field 'imgBack' and method 'back'");
    target.imgBack = Utils.castView(view, R.id.img_ic_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    // The debouncing listener skips clicks that arrive in quick succession, so one double tap does
    // not run back() twice.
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
    CustomerServiceActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTittle = null;
    target.linearAppIcon = null;
    target.linearCsIcon = null;
    target.webView = null;
    target.imgBack = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
