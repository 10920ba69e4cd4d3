/*
 * Binds VIPFragment's progress bar and recycler view by id from the inflated layout, and clears
 * them again on unbind. No click handlers are wired, since taps on goods arrive through
 * VIPItemAdapter's listener.
 */
package com.tms.mastervpnzn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class VIPFragment_ViewBinding implements Unbinder {
  private VIPFragment target;

  @UiThread
  public VIPFragment_ViewBinding(VIPFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from the layout or the view is
    // of another type.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.vip_list_items = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vip_list_items'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPFragment target = this.target;
    // A second unbind throws. Nulling the fields below is why playLoading and stopLoading check
    // for null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.vip_list_items = null;
  }
}
