/*
 * Binds the duration, order number and purchase time text views of a
 * PurchaseHistoryAdapter.ViewHolder as a ButterKnife Unbinder, and unbind clears them once.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class PurchaseHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PurchaseHistoryAdapter.ViewHolder target;

  @UiThread
  public PurchaseHistoryAdapter$ViewHolder_ViewBinding(PurchaseHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // These lookups are required: if the row view lacks an ID, binding throws with the quoted
    // field name in the message, so the holder's fields are never null after construction.
    target.duration_text = Utils.findRequiredViewAsType(source, R.id.duration_text, "field 'duration_text'", TextView.class);
    target.order_no_text = Utils.findRequiredViewAsType(source, R.id.order_no_text, "field 'order_no_text'", TextView.class);
    target.buy_time_text = Utils.findRequiredViewAsType(source, R.id.buy_time_text, "field 'buy_time_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseHistoryAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duration_text = null;
    target.order_no_text = null;
    target.buy_time_text = null;
  }
}
