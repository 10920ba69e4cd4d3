/*
 * Starts MainActivity after activation and checks what its first tab shows and where its controls
 * lead. It covers the saved expiry formatted as a date, the push token reaching the backend, the
 * banner image and its link, the saved line's name and flag, and the redeem and VIP buttons.
 * Images arrive through Picasso, so waitForImage moves the looper clock forward until a drawable
 * is set.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tms.mastervpnzn.activity.CustomerServiceActivity;
import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.activity.RedeemActivity;
import com.tms.mastervpnzn.activity.SplashActivity;
import com.tms.mastervpnzn.fragment.VIPFragment;
import com.tms.mastervpnzn.network.helper.Request;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab (ActivateVPNFragment). */
public class HomeTabTest extends AppTestBase {

    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One pass of waitFor idles the looper once, delivering what setup posted before views are
        // read.
        waitFor(() -> true);
        return main;
    }

    /** Waits while time passes: Picasso hands its results on in delayed batches. */
    private static void waitForImage(ImageView image) throws Exception {
        waitFor(() -> {
            // Each round advances the looper clock 50 ms, releasing messages posted with a delay
            // that plain idle() leaves queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });
    }

    @Test
    public void homeTabShowsTheExpiryRegistersThePushTokenAndShowsTheBanner() throws Exception {
        // The splash screen activates here instead of activate, so it also saves the push token
        // itself.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> !session.getString("uuid").isEmpty() && !session.getString("gcm_token").isEmpty());
        String uuid = session.getString("uuid");
        String adPage = backend.url("/ad?bundle_id=com.tms.mastervpn");
        // A one-slot array lets the callback hand a value back despite lambda capture needing an
        // effectively final variable.
        String[] seen = new String[1];
        new Request(app).loadBanner(new TestCallback() {
            @Override
            public void onSuccess(Object... data) {
                seen[0] = session.getString("bannerUrl");
            }
        });
        waitFor(() -> seen[0] != null);
        assertEquals("the banner is saved before onSuccess", adPage, seen[0]);
        MainActivity main = startMain();

        long expiry = Long.parseLong(backend.user(uuid).getString("user_expiration_date"));
        // The expiry is in seconds, so it is multiplied by 1000 for Date and formatted in the
        // default time zone.
        String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(expiry * 1000));
        assertEquals(shown, ((TextView) main.findViewById(R.id.expire_date_text)).getText().toString());

        String deviceToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token is sent after the screen opens, so the test polls the backend's record for
        // this uuid.
        waitFor(() -> deviceToken.equals(backend.pushTokens().get(uuid)));

        ImageView ads = main.findViewById(R.id.ads);
        waitForImage(ads);
        click(main.findViewById(R.id.banner_ads));
        // getNextStartedActivity takes the intent off the queue, so the next check sees only later
        // starts.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ads", page.getStringExtra("type"));
        assertEquals(adPage, page.getStringExtra("link"));
    }

    @Test
    public void storedLineShowsItsNameAndFlag() throws Exception {
        activate();
        // What LocationActivity does when a free line is picked: the flag, then the line's config.
        session.save("flag", backend.url("/img/flag_us.png"));
        // On success this saves area_name, which the wait below keys on.
        new Request(app).getLineConfig("free", "us", "United States", new TestCallback());
        waitFor(() -> !session.getString("area_name").isEmpty());

        MainActivity main = startMain();
        // The title shows the stored area code, not the country name passed to getLineConfig.
        assertEquals("us", ((TextView) main.findViewById(R.id.title_location)).getText().toString());
        ImageView flag = main.findViewById(R.id.icon_location);
        waitForImage(flag);
    }

    @Test
    public void redeemEntryOpensRedeemAndVipButtonOpensTheVipTab() throws Exception {
        activate();
        MainActivity main = startMain();
        // click idles after the tap, so ButterKnife accepts the next tap on another view.
        click(main.findViewById(R.id.linear_redeem_code));
        assertEquals(RedeemActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main.findViewById(R.id.btn_buy_vip));
        assertEquals(R.id.navigation_vip, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        // The VIP button switches tabs inside MainActivity rather than starting another activity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VIPFragment);
    }

    /**
     * Does nothing; tests read results from saved state or override onSuccess.
     */
    private static class TestCallback implements Request.OnRequestCallback {
        @Override
        public void loading() {
        }

        @Override
        public void onSuccess(Object... data) {
        }

        @Override
        public void onFailed(Throwable t) {
        }
    }
}
