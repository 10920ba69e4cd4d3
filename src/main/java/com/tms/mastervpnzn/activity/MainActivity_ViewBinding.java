/*
 * Binds MainActivity's six view fields and connects the customer-service icon's click to
 * goToCustomerService, using a required-view lookup with a type check and a debounced listener;
 * unbind reverses this. The navigation and swipe-refresh listeners are not set here, because
 * MainActivity's onCreate installs them after binding.
 */
package com.tms.mastervpnzn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The only view kept here, since it has a click handler but no activity field.
   */
  private View viewImgCs;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the search root, so every view in the activity's content hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", BottomNavigationView.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
    target.linearAppIcon = Utils.findRequiredViewAsType(source, R.id.linear_app_icon, "field 'linearAppIcon'", LinearLayout.class);
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.linearCsIcon = Utils.findRequiredViewAsType(source, R.id.linear_cs_icon, "field 'linearCsIcon'", LinearLayout.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_ic_back, "field 'imgBack'", ImageView.class);
    // Throws if the layout has no view with this id, naming the method it was meant for.
    view = Utils.findRequiredView(source, R.id.img_cs, "method 'goToCustomerService'");
    viewImgCs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToCustomerService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.swipe_refresh = null;
    target.linearAppIcon = null;
    target.tvTittle = null;
    target.linearCsIcon = null;
    target.imgBack = null;

    // Removing the listener ends the view's hold on the anonymous class that captures the
    // activity.
    viewImgCs.setOnClickListener(null);
    viewImgCs = null;
  }
}
