/*
 * Attaches the card, description, price and radio button views of a package row to its holder's
 * fields, and sets them back to null on unbind so the holder drops its views. A second unbind
 * throws.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class VIPItemAdapter$VIPViewHolder_ViewBinding implements Unbinder {
  private VIPItemAdapter.VIPViewHolder target;

  @UiThread
  public VIPItemAdapter$VIPViewHolder_ViewBinding(VIPItemAdapter.VIPViewHolder target,
      View source) {
    this.target = target;

    // Lookups search source, the row's root view. A missing id or a view of another class stops
    // construction with an exception naming the field.
    target.card_vip_package = Utils.findRequiredViewAsType(source, R.id.card_vip_package, "field 'card_vip_package'", CardView.class);
    target.package_description = Utils.findRequiredViewAsType(source, R.id.package_description, "field 'package_description'", TextView.class);
    target.package_price = Utils.findRequiredViewAsType(source, R.id.package_price, "field 'package_price'", TextView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPItemAdapter.VIPViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes any later unbind fail the check above.
    this.target = null;

    target.card_vip_package = null;
    target.package_description = null;
    target.package_price = null;
    target.radioButton = null;
  }
}
