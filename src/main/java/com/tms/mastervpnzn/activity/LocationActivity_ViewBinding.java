/*
 * Binds LocationActivity's five views by id into its fields on construction and nulls them in
 * unbind, which throws if called a second time. No click handlers are attached here; clicks reach
 * the activity through its adapters and menu. The activity's null checks on its view fields keep
 * late request replies from touching views cleared here.
 */
package com.tms.mastervpnzn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type.
    target.free_location_list = Utils.findRequiredViewAsType(source, R.id.freeRecyclerView, "field 'free_location_list'", RecyclerView.class);
    target.vip_location_list = Utils.findRequiredViewAsType(source, R.id.vipRecyclerView, "field 'vip_location_list'", RecyclerView.class);
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.free_location_list = null;
    target.vip_location_list = null;
    target.cl_parent = null;
    target.loading = null;
    target.toolbar = null;
  }
}
