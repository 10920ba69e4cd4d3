/*
 * Binds the radio button and district title of a ProtocolItemAdapter.ProtocolSectionViewHolder
 * from its row view as a ButterKnife Unbinder. Unbind undoes this and may run only once per
 * binding.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class ProtocolItemAdapter$ProtocolSectionViewHolder_ViewBinding implements Unbinder {
  private ProtocolItemAdapter.ProtocolSectionViewHolder target;

  @UiThread
  public ProtocolItemAdapter$ProtocolSectionViewHolder_ViewBinding(
      ProtocolItemAdapter.ProtocolSectionViewHolder target, View source) {
    this.target = target;

    // Both lookups are optional, so a missing ID gives a null field rather than an error.
    target.radioButton = Utils.findOptionalViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    target.title_district = Utils.findOptionalViewAsType(source, R.id.title_district, "field 'title_district'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolItemAdapter.ProtocolSectionViewHolder target = this.target;
    // A second unbind sees the cleared target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.title_district = null;
  }
}
