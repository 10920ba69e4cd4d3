/*
 * Fills the view fields of a ProfileItemAdapter.ViewHolder from a row view and later clears them,
 * as a ButterKnife Unbinder. The constructor must run first, and unbind may then run once.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class ProfileItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileItemAdapter.ViewHolder target;

  @UiThread
  public ProfileItemAdapter$ViewHolder_ViewBinding(ProfileItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is optional: a row layout without that ID leaves the field null, which is why
    // the holder's fields are @Nullable and the adapter null-checks them. The quoted string only
    // names the field in error messages.
    target.img_icon = Utils.findOptionalViewAsType(source, R.id.img_icon, "field 'img_icon'", ImageView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.secondary = Utils.findOptionalViewAsType(source, R.id.secondary, "field 'secondary'", TextView.class);
    target.arrow = Utils.findOptionalViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.account_icon = Utils.findOptionalViewAsType(source, R.id.account_icon, "field 'account_icon'", ImageView.class);
    target.account_title = Utils.findOptionalViewAsType(source, R.id.account_title, "field 'account_title'", TextView.class);
    target.tv_buy_vip = Utils.findOptionalViewAsType(source, R.id.tv_buy_vip, "field 'tv_buy_vip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileItemAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws rather
    // than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_icon = null;
    target.title = null;
    target.secondary = null;
    target.arrow = null;
    target.account_icon = null;
    target.account_title = null;
    target.tv_buy_vip = null;
  }
}
