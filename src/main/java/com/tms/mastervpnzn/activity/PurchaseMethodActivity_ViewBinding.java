/*
 * Fills PurchaseMethodActivity's recyclerView, toolbar and loading fields from the activity's
 * window and nulls them in unbind(). No click handlers are wired, so unbind() only clears fields;
 * calling it twice throws IllegalStateException.
 */
package com.tms.mastervpnzn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class PurchaseMethodActivity_ViewBinding implements Unbinder {
  private PurchaseMethodActivity target;

  @UiThread
  public PurchaseMethodActivity_ViewBinding(PurchaseMethodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseMethodActivity_ViewBinding(PurchaseMethodActivity target, View source) {
    this.target = target;

    // Each view must exist with its expected type, or binding fails when the activity is created.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseMethodActivity target = this.target;
    // target is set to null before the fields are cleared, so the check above catches any later
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.loading = null;
  }
}
