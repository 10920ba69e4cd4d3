/*
 * Fills ProtocolActivity's toolbar and protocol_list fields from its window and nulls them again
 * in unbind(), which may run only once. It sets no click listeners.
 */
package com.tms.mastervpnzn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The list field is named protocol_list, but its view has the id recyclerView.
    target.protocol_list = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'protocol_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.protocol_list = null;
  }
}
