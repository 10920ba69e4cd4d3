/*
 * Fills one location row holder's flag, area name and radio button fields from the row view, and
 * nulls them in unbind(). Only the two-argument constructor exists, because a holder has no window
 * and is bound to its item view, as its constructor does.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class LocationItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocationItemAdapter.ViewHolder target;

  @UiThread
  public LocationItemAdapter$ViewHolder_ViewBinding(LocationItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every row layout must contain these three ids with these types, or creating the holder
    // fails.
    target.img_flag = Utils.findRequiredViewAsType(source, R.id.img_flag, "field 'img_flag'", CircleImageView.class);
    target.tv_area_name = Utils.findRequiredViewAsType(source, R.id.tv_area_name, "field 'tv_area_name'", TextView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() throw.
    this.target = null;

    target.img_flag = null;
    target.tv_area_name = null;
    target.radioButton = null;
  }
}
