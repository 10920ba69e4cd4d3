/*
 * Binds a PaymentMethodAdapter.ViewHolder's img_payment ImageView from a source view in the
 * constructor and clears it in unbind(), which may run only once per binding.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class PaymentMethodAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaymentMethodAdapter.ViewHolder target;

  @UiThread
  public PaymentMethodAdapter$ViewHolder_ViewBinding(PaymentMethodAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife throws here if source has no view with R.id.img_payment or it isn't an
    // ImageView; the string names the field in that error.
    target.img_payment = Utils.findRequiredViewAsType(source, R.id.img_payment, "field 'img_payment'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_payment = null;
  }
}
