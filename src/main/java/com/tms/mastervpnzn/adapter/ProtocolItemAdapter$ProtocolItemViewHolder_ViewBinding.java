/*
 * Binds the country title and rating bar of a ProtocolItemAdapter.ProtocolItemViewHolder from its
 * row view as a ButterKnife Unbinder, and unbind clears them. Unbind may be called only once.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class ProtocolItemAdapter$ProtocolItemViewHolder_ViewBinding implements Unbinder {
  private ProtocolItemAdapter.ProtocolItemViewHolder target;

  @UiThread
  public ProtocolItemAdapter$ProtocolItemViewHolder_ViewBinding(
      ProtocolItemAdapter.ProtocolItemViewHolder target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that ID, matching the holder's
    // @Nullable fields.
    target.rating_status = Utils.findOptionalViewAsType(source, R.id.rating_status, "field 'rating_status'", RatingBar.class);
    target.title_country = Utils.findOptionalViewAsType(source, R.id.title_country, "field 'title_country'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolItemAdapter.ProtocolItemViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rating_status = null;
    target.title_country = null;
  }
}
