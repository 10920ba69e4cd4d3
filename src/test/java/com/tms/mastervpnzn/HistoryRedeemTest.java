/*
 * Checks the purchase history screen and the redeem-code screen against the backend. The history
 * test first sees the empty state. It then creates an order through the app's payment request,
 * marks it paid on the backend and reopens the screen. It checks the row, copying on tap and two
 * timing edge cases. The redeem tests check that a valid code extends the saved expiry and that an
 * empty or unknown code leaves the screen open.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tms.mastervpnzn.activity.PurchaseHistoryActivity;
import com.tms.mastervpnzn.activity.RedeemActivity;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HistoryRedeemTest extends AppTestBase {

    @Test
    public void purchaseHistoryListsPaidOrdersAndCopiesTheNumber() throws Exception {
        String uuid = activate();
        PurchaseHistoryActivity empty = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        // The adapter is set once the history answer is handled, so its presence means the empty
        // list has loaded.
        waitFor(() -> ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());

        // Seconds taken on either side of the order request bound the time the server can stamp on
        // it.
        long before = System.currentTimeMillis() / 1000;
        AtomicBoolean ordered = new AtomicBoolean();
        // Placed through the app's own request so the backend records the order against this uuid.
        new Request(app).paymentGateway(backend.url("/pay/alipay"), uuid, "1 Month", "25.00", "1", new Request.OnRequestCallback() {
            public void loading() {}
            public void onSuccess(@Nullable Object... obj) { ordered.set(true); }
            public void onFailed(@Nullable Throwable t) {}
        });
        waitFor(ordered::get);
        long after = System.currentTimeMillis() / 1000;
        // Runs only after the request answered, so the order exists to be marked. The returned
        // number is checked against the row.
        String orderNum = backend.markOrderPaid(uuid);

        PurchaseHistoryActivity history = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(orderNum, ((TextView) row.findViewById(R.id.order_no_text)).getText().toString());
        assertEquals("1 Month", ((TextView) row.findViewById(R.id.duration_text)).getText().toString());
        String time = ((TextView) row.findViewById(R.id.buy_time_text)).getText().toString();
        // Both bounds go through the same parseDate formatting as the shown time, so the row's
        // time must sort between them as strings.
        assertTrue(time, time.compareTo(Utils.parseDate("" + before)) >= 0 && time.compareTo(Utils.parseDate("" + after)) <= 0);

        // A tap copies the row's order number to the clipboard.
        row.performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(orderNum, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A tap while the reloaded rows have no position yet is ignored.
        clipboard.clearPrimaryClip();
        // After notifyDataSetChanged the old holders have no adapter position until the next
        // layout; this tap falls in that window.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertFalse(clipboard.hasPrimaryClip());

        // The history arrives after its screen was left.
        Robolectric.buildActivity(PurchaseHistoryActivity.class).create().destroy();
        // Leaves time for that answer to come back and be delivered on the main looper.
        idleFor(300);
        assertFalse(ShadowToast.showedToast(app.getString(R.string.info_format_failed)));
    }

    @Test
    public void issuedRedeemCodeExtendsTheExpiry() throws Exception {
        activate();
        // The expiry is kept as a number string, which is compared as a long below.
        String before = session.getString("user_expiration_date");
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        ((EditText) redeem.findViewById(R.id.edt_redeem_code)).setText(backend.issueRedeemCode(30));
        redeem.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only on success, so finishing marks the answer handled.
        waitFor(redeem::isFinishing);
        assertEquals(app.getString(R.string.redeem_success), ShadowToast.getTextOfLatestToast());
        String after = session.getString("user_expiration_date");
        assertTrue(Long.parseLong(after) > Long.parseLong(before));
        assertFalse(Utils.isExpired(after));
    }

    @Test
    public void unknownOrEmptyRedeemCodeKeepsTheScreen() throws Exception {
        activate();
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        EditText field = redeem.findViewById(R.id.edt_redeem_code);
        View loading = redeem.findViewById(R.id.loading);

        redeem.findViewById(R.id.btn_submit).performClick();
        // An empty code is rejected on the screen itself: an error on the field, no loading
        // indicator and no toast, so no request went out.
        assertEquals(app.getString(R.string.hint_redeem_code), field.getError().toString());
        assertEquals(View.GONE, loading.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce
        field.setText("NOSUCHCODE");
        redeem.findViewById(R.id.btn_submit).performClick();
        // Loading shows as soon as a non-empty code is sent, before any answer.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("Invalid redeem code", ShadowToast.getTextOfLatestToast());
        // A rejected code leaves the screen open so the user can try again.
        assertFalse(redeem.isFinishing());
    }
}
