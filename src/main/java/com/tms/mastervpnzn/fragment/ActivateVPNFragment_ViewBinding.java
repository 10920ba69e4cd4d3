/*
 * Wires the views of the activate-VPN layout into ActivateVPNFragment's fields and routes their
 * clicks to its handler methods, in the form ButterKnife.bind uses. The constructor looks each
 * view up by id, failing with the quoted description if the view is absent or of the wrong type.
 * It attaches a DebouncingOnClickListener to each of the six clickable views. unbind reverses this
 * by nulling the fragment's fields and detaching every listener, and it can succeed only once per
 * binding.
 */
package com.tms.mastervpnzn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.mastervpnzn.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivateVPNFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private ActivateVPNFragment target;

    /**
     * Clickable views kept so that unbind can remove their listeners; buyVipView has no matching
     * fragment field.
     */
    private View imageSwitcherView;
    private View layoutCardLocationView;
    private View bannerAdsView;
    private View toggleSmartModeView;
    private View linearRedeemCodeView;
    private View buyVipView;

    @UiThread
    public ActivateVPNFragment_ViewBinding(final ActivateVPNFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted description when the id is absent, and castView
        // then checks the type.
        imageSwitcherView = view = Utils.findRequiredView(source, R.id.image_switcher, "field 'image_switcher' and method 'OnSwitcherClick'");
        target.image_switcher = Utils.castView(view, R.id.image_switcher, "field 'image_switcher'", ImageView.class);
        // The debouncing listener drops rapid repeat clicks, so a quick double tap calls the
        // handler once.
        imageSwitcherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSwitcherClick();
            }
        });

        // Views without a click handler are found and cast in one step.
        target.imageAds = Utils.findRequiredViewAsType(source, R.id.ads, "field 'imageAds'", ImageView.class);
        target.icon_location = Utils.findRequiredViewAsType(source, R.id.icon_location, "field 'icon_location'", CircleImageView.class);

        layoutCardLocationView = view = Utils.findRequiredView(source, R.id.layout_card_location, "field 'layout_card_location' and method 'OnCardItemClick'");
        target.layout_card_location = Utils.castView(view, R.id.layout_card_location, "field 'layout_card_location'", LinearLayout.class);
        layoutCardLocationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnCardItemClick();
            }
        });

        bannerAdsView = view = Utils.findRequiredView(source, R.id.banner_ads, "field 'banner_ads' and method 'OnBannerClick'");
        target.banner_ads = Utils.castView(view, R.id.banner_ads, "field 'banner_ads'", ConstraintLayout.class);
        bannerAdsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBannerClick();
            }
        });

        target.expire_date_text = Utils.findRequiredViewAsType(source, R.id.expire_date_text, "field 'expire_date_text'", TextView.class);
        target.title_location = Utils.findRequiredViewAsType(source, R.id.title_location, "field 'title_location'", TextView.class);
        target.tv_status_connection = Utils.findRequiredViewAsType(source, R.id.tv_status_connection, "field 'tv_status_connection'", TextView.class);
        target.tv_smart_mode_status = Utils.findRequiredViewAsType(source, R.id.tv_smart_mode_status, "field 'tv_smart_mode_status'", TextView.class);

        toggleSmartModeView = view = Utils.findRequiredView(source, R.id.toggle_smart_mode, "field 'toggle_smart_mode' and method 'onToggleClicked'");
        target.toggle_smart_mode = Utils.castView(view, R.id.toggle_smart_mode, "field 'toggle_smart_mode'", ToggleButton.class);
        toggleSmartModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The only handler that receives the clicked view, since onToggleClicked reads the
                // toggle's checked state from it.
                target.onToggleClicked(p0);
            }
        });

        linearRedeemCodeView = view = Utils.findRequiredView(source, R.id.linear_redeem_code, "field 'linearRedeemCode' and method 'goToRedeemCode'");
        target.linearRedeemCode = Utils.castView(view, R.id.linear_redeem_code, "field 'linearRedeemCode'", LinearLayout.class);
        linearRedeemCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToRedeemCode();
            }
        });

        // Looked up only for its click handler; no fragment field receives it.
        buyVipView = Utils.findRequiredView(source, R.id.btn_buy_vip, "method 'OnGoVIPClick'");
        buyVipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnGoVIPClick();
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        ActivateVPNFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the binding counts as cleared even if a later
        // step throws.
        this.target = null;

        // Only the eleven bound fields are nulled; btn_buy_vip has no field.
        target.image_switcher = null;
        target.imageAds = null;
        target.icon_location = null;
        target.layout_card_location = null;
        target.banner_ads = null;
        target.expire_date_text = null;
        target.title_location = null;
        target.tv_status_connection = null;
        target.tv_smart_mode_status = null;
        target.toggle_smart_mode = null;
        target.linearRedeemCode = null;

        // Listeners are removed so that the views no longer call into the fragment.
        imageSwitcherView.setOnClickListener(null);
        imageSwitcherView = null;
        layoutCardLocationView.setOnClickListener(null);
        layoutCardLocationView = null;
        bannerAdsView.setOnClickListener(null);
        bannerAdsView = null;
        toggleSmartModeView.setOnClickListener(null);
        toggleSmartModeView = null;
        linearRedeemCodeView.setOnClickListener(null);
        linearRedeemCodeView = null;
        buyVipView.setOnClickListener(null);
        buyVipView = null;
    }
}
