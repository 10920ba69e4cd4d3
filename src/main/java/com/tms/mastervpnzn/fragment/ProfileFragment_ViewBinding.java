/*
 * Connects ProfileFragment's annotated fields and click methods to views in its inflated layout,
 * and detaches them again. The constructor finds each view by id in the source view, casts it to
 * the field's type, and gives the two buttons listeners that forward to loginFunction and
 * changeAccount. The button views are kept so unbind can remove those listeners. unbind nulls each
 * bound field on the fragment and works only once per instance.
 */
package com.tms.mastervpnzn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  private View btnLoginView;
  private View btnChangeAccountView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view has another type.
    target.clFragmentList = Utils.findRequiredViewAsType(source, R.id.clFragmentList, "field 'clFragmentList'", LinearLayout.class);
    target.profile_items = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'profile_items'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'loginFunction'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been posted
    // through, so a quick double tap starts LoginPurchaseActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginFunction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeAccount, "field 'btnChangeAccount' and method 'changeAccount'");
    target.btnChangeAccount = Utils.castView(view, R.id.btnChangeAccount, "field 'btnChangeAccount'", Button.class);
    btnChangeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // Clearing target first makes a second unbind throw here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clFragmentList = null;
    target.profile_items = null;
    target.loading = null;
    target.btnLogin = null;
    target.btnChangeAccount = null;

    // Removing the listeners stops the button views, which may outlive the binding, from calling
    // back into the fragment.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnChangeAccountView.setOnClickListener(null);
    btnChangeAccountView = null;
  }
}
