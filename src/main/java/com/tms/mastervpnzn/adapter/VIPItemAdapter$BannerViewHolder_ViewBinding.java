/*
 * Fills the banner row holder's image and title container fields from the row's view, then clears
 * them on unbind; all lookups happen in the constructor, and unbind can run only once per binding.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class VIPItemAdapter$BannerViewHolder_ViewBinding implements Unbinder {
  private VIPItemAdapter.BannerViewHolder target;

  @UiThread
  public VIPItemAdapter$BannerViewHolder_ViewBinding(VIPItemAdapter.BannerViewHolder target,
      View source) {
    this.target = target;

    // A lookup fails with an exception naming the field if the id is missing from the layout or
    // the view is of another class.
    target.vip_banner = Utils.findRequiredViewAsType(source, R.id.vip_banner, "field 'vip_banner'", ImageView.class);
    target.linear_title_vip = Utils.findRequiredViewAsType(source, R.id.linear_title_vip, "field 'linear_title_vip'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPItemAdapter.BannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vip_banner = null;
    target.linear_title_vip = null;
  }
}
