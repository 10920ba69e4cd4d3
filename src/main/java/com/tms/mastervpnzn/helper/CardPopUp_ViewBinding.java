/*
 * Connects a CardPopUp to whichever of its ids the inflated card layout contains, and disconnects
 * them later. The constructor looks up every id optionally and assigns the found view, or null, to
 * the popup's field. For clickable ids it also attaches a debouncing listener that forwards the
 * click to OnButtonClick, OnValidationClick or onImageViewClick. unbind clears the popup's fields
 * and detaches each listener that was attached, and it may run only once per binding.
 */
package com.tms.mastervpnzn.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.tms.mastervpnzn.R;

public class CardPopUp_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value marks the binding as already
   * cleared.
   */
  private CardPopUp target;

  /**
   * Each of these holds a view that received a click listener, so unbind can remove it. The field
   * stays null when the layout lacks that id.
   */
  private View btnWatchVideoView;
  private View btnContinueView;
  private View btnCancelView;
  private View btnSubmitView;
  private View imgViewOldPassView;
  private View imgHideOldPassView;
  private View imgViewNewPassView;
  private View imgHideNewPassView;
  private View imgViewRetypePassView;
  private View imgHideRetypePassView;
  private View imgCloseView;

  @UiThread
  public CardPopUp_ViewBinding(final CardPopUp target, View source) {
    this.target = target;

    // The optional lookup assigns null instead of failing when the inflated layout has no view
    // with this id.
    target.banner = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    View view;
    // This pattern repeats for each clickable id. findViewById may return null, and castView
    // type-checks a found view and passes null through. The listener is attached, and the view
    // remembered, only when the view exists.
    view = source.findViewById(R.id.btn_watch_video);
    target.btn_watch_video = butterknife.internal.Utils.castView(view, R.id.btn_watch_video, "field 'btn_watch_video'", Button.class);
    if (view != null) {
      btnWatchVideoView = view;
      // DebouncingOnClickListener ignores further clicks that follow in quick succession, so rapid
      // taps do not call the handler repeatedly.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The clicked view is passed on, and OnButtonClick switches on its id to pick the code.
          target.OnButtonClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_continue);
    target.btn_continue = butterknife.internal.Utils.castView(view, R.id.btn_continue, "field 'btn_continue'", Button.class);
    if (view != null) {
      btnContinueView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnButtonClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_cancel);
    target.btn_cancel = butterknife.internal.Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    if (view != null) {
      btnCancelView = view;
      // Cancel and submit both go to OnValidationClick, which tells them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnValidationClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_submit);
    target.btn_submit = butterknife.internal.Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    if (view != null) {
      btnSubmitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnValidationClick(v);
        }
      });
    }
    // Text and password fields take no listener, so they are only looked up and assigned.
    target.title = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.old_password_input = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.old_password_input, "field 'old_password_input'", EditText.class);
    target.retype_password_input = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.retype_password_input, "field 'retype_password_input'", EditText.class);
    target.new_password_input = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.new_password_input, "field 'new_password_input'", EditText.class);
    // All six show and hide icons route to onImageViewClick, which toggles masking on the matching
    // field and swaps the icons.
    view = source.findViewById(R.id.img_view_old_pass);
    target.img_view_old_pass = butterknife.internal.Utils.castView(view, R.id.img_view_old_pass, "field 'img_view_old_pass'", ImageView.class);
    if (view != null) {
      imgViewOldPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onImageViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.img_hide_old_pass);
    target.img_hide_old_pass = butterknife.internal.Utils.castView(view, R.id.img_hide_old_pass, "field 'img_hide_old_pass'", ImageView.class);
    if (view != null) {
      imgHideOldPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onImageViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.img_view_new_pass);
    target.img_view_new_pass = butterknife.internal.Utils.castView(view, R.id.img_view_new_pass, "field 'img_view_new_pass'", ImageView.class);
    if (view != null) {
      imgViewNewPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onImageViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.img_hide_new_pass);
    target.img_hide_new_pass = butterknife.internal.Utils.castView(view, R.id.img_hide_new_pass, "field 'img_hide_new_pass'", ImageView.class);
    if (view != null) {
      imgHideNewPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onImageViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.img_view_retype_pass);
    target.img_view_retype_pass = butterknife.internal.Utils.castView(view, R.id.img_view_retype_pass, "field 'img_view_retype_pass'", ImageView.class);
    if (view != null) {
      imgViewRetypePassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onImageViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.img_hide_retype_pass);
    target.img_hide_retype_pass = butterknife.internal.Utils.castView(view, R.id.img_hide_retype_pass, "field 'img_hide_retype_pass'", ImageView.class);
    if (view != null) {
      imgHideRetypePassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onImageViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.img_close_popup);
    target.img_close_popup = butterknife.internal.Utils.castView(view, R.id.img_close_popup, "field 'img_close_popup'", ImageView.class);
    if (view != null) {
      imgCloseView = view;
      // The close image goes to OnButtonClick rather than the validation handler, so it reports
      // POP_UP_CLOSE through the prompt listener.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnButtonClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local before the field is cleared, so the popup's fields can still be
    // reset. A second call finds null and throws IllegalStateException.
    CardPopUp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the popup keeps no references to views after unbind.
    target.banner = null;
    target.btn_watch_video = null;
    target.btn_continue = null;
    target.btn_cancel = null;
    target.btn_submit = null;
    target.title = null;
    target.old_password_input = null;
    target.retype_password_input = null;
    target.new_password_input = null;
    target.img_view_old_pass = null;
    target.img_hide_old_pass = null;
    target.img_view_new_pass = null;
    target.img_hide_new_pass = null;
    target.img_view_retype_pass = null;
    target.img_hide_retype_pass = null;
    target.img_close_popup = null;

    // Listeners are removed only from views that received one; ids missing from the layout left
    // these fields null and are skipped.
    if (btnWatchVideoView != null) {
      btnWatchVideoView.setOnClickListener(null);
      btnWatchVideoView = null;
    }
    if (btnContinueView != null) {
      btnContinueView.setOnClickListener(null);
      btnContinueView = null;
    }
    if (btnCancelView != null) {
      btnCancelView.setOnClickListener(null);
      btnCancelView = null;
    }
    if (btnSubmitView != null) {
      btnSubmitView.setOnClickListener(null);
      btnSubmitView = null;
    }
    if (imgViewOldPassView != null) {
      imgViewOldPassView.setOnClickListener(null);
      imgViewOldPassView = null;
    }
    if (imgHideOldPassView != null) {
      imgHideOldPassView.setOnClickListener(null);
      imgHideOldPassView = null;
    }
    if (imgViewNewPassView != null) {
      imgViewNewPassView.setOnClickListener(null);
      imgViewNewPassView = null;
    }
    if (imgHideNewPassView != null) {
      imgHideNewPassView.setOnClickListener(null);
      imgHideNewPassView = null;
    }
    if (imgViewRetypePassView != null) {
      imgViewRetypePassView.setOnClickListener(null);
      imgViewRetypePassView = null;
    }
    if (imgHideRetypePassView != null) {
      imgHideRetypePassView.setOnClickListener(null);
      imgHideRetypePassView = null;
    }
    if (imgCloseView != null) {
      imgCloseView.setOnClickListener(null);
      imgCloseView = null;
    }
  }
}
