/*
 * Drives the VIP purchase flow through real activities under Robolectric, against the test backend
 * that AppTestBase provides as `backend`, `session` and `app`. The first test opens the VIP tab of
 * MainActivity and checks the plans it lists, with labels and prices that depend on
 * `Constant.DEVICE_LANGUAGE`. It then taps one plan twice and checks that exactly one
 * PurchaseMethodActivity is started, carrying that plan's extras. The second test starts
 * PurchaseMethodActivity with the same kind of extras and pays through a gateway order page twice,
 * using payThroughPage. An unpaid order leaves the user free, and a paid one makes the user VIP.
 * vipList and text find the tab's list and read a bound row.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.activity.PurchaseMethodActivity;
import com.tms.mastervpnzn.activity.WebViewActivity;
import com.tms.mastervpnzn.fragment.VIPFragment;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.helper.WebViewInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class VipPurchaseTest extends AppTestBase {

    @Test
    public void vipTabListsPlansAndOpensThePaymentMethods() throws Exception {
        // The uuid returned here must come back unchanged as the "uuid" extra of the purchase
        // intent.
        String uuid = activate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_vip);
        waitFor(() -> vipList(main) != null && vipList(main).findViewHolderForAdapterPosition(2) != null);
        RecyclerView list = vipList(main);
        // Four items in the adapter; rows 1 and 2 are the one- and three-month plans checked
        // below.
        assertEquals(4, list.getAdapter().getItemCount());
        // The expected text follows the device language: "zh" expects yuan prices and Chinese
        // month labels, and anything else expects dollars.
        boolean zh = Constant.DEVICE_LANGUAGE.equals("zh");
        String vip = " " + app.getString(R.string.text_vip_package);
        // The description is the month label, a space, then the package string, so the expected
        // value is built from the same resource.
        assertEquals(zh ? "1个月" + vip : "1 Month" + vip, text(list, 1, R.id.package_description));
        assertEquals(zh ? "¥25.00" : "$4.99", text(list, 1, R.id.package_price));
        assertEquals(zh ? "3个月" + vip : "3 Months" + vip, text(list, 2, R.id.package_description));
        assertEquals(zh ? "¥78.00" : "$9.99", text(list, 2, R.id.package_price));

        // A second tap before the list was redrawn has no position and is ignored.
        View plan = list.findViewHolderForAdapterPosition(2).itemView;
        // Both taps hit the same row view; only the first starts anything.
        plan.performClick();
        plan.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity removes what it returns, so null here proves that the second tap
        // queued no second start.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(PurchaseMethodActivity.class.getName(), next.getComponent().getClassName());
        // The plan name stays English whatever the language, and both prices carry no currency
        // sign. Adapter row 2 gives position 1 and goods_id "2", so position is the row minus one.
        assertEquals("3 Months", next.getStringExtra("goods_name"));
        assertEquals("78.00", next.getStringExtra("goods_price"));
        assertEquals("9.99", next.getStringExtra("goods_price_usd"));
        assertEquals("2", next.getStringExtra("goods_id"));
        assertEquals(uuid, next.getStringExtra("uuid"));
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void gatewayPageThenTokenMakesThePaidUserVip() throws Exception {
        String uuid = activate();
        // Built by hand with the extras the VIP tab would send for the first plan (position 0).
        Intent intent = new Intent(app, PurchaseMethodActivity.class).putExtra("goods_name", "1 Month")
                .putExtra("goods_price", "25.00").putExtra("goods_price_usd", "4.99").putExtra("goods_id", "1")
                .putExtra("uuid", uuid).putExtra("position", 0);
        PurchaseMethodActivity purchase = Robolectric.buildActivity(PurchaseMethodActivity.class, intent).setup().get();
        RecyclerView methods = purchase.findViewById(R.id.recyclerView);
        // Waits for all four payment methods and for row 3 to be bound, so that every row can be
        // clicked.
        waitFor(() -> methods.getAdapter().getItemCount() == 4 && methods.findViewHolderForAdapterPosition(3) != null);

        // Row 1 is the Play Store method, which this device lacks, so the only result is a toast.
        methods.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Your device doesn't support play store payment method", ShadowToast.getTextOfLatestToast());

        // First pass without paying: after the page closes, the app shows the completing-payment
        // toast and user_type stays "free".
        payThroughPage(purchase, methods, false);
        waitFor(() -> app.getString(R.string.info_completing_payment).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("free", session.getString("user_type"));

        // Second pass with the order marked paid: the session turns "vip" with an expiration date
        // still ahead.
        payThroughPage(purchase, methods, true);
        waitFor(() -> "vip".equals(session.getString("user_type")));
        assertFalse(Utils.isExpired(session.getString("user_expiration_date")));
    }

    /** Taps the first gateway, opens its order page, pays there if asked, and lets the page close itself. */
    private void payThroughPage(PurchaseMethodActivity purchase, RecyclerView methods, boolean pay) throws Exception {
        methods.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The order page is started for a result, not necessarily at once, so the test polls with
        // peek before removing it from the queue.
        waitFor(() -> shadowOf(purchase).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(purchase).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        String url = started.intent.getStringExtra("url");
        assertTrue(url, url.startsWith(backend.url("/pay/order/")));

        // The page is built from the very intent PurchaseMethodActivity sent, so it must load
        // exactly that URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // markOrderPaid's return value must end the page URL, which ties the paid order to the
        // page being shown.
        if (pay) assertTrue(url.endsWith(backend.markOrderPaid(session.getString("uuid"))));
        // The page exposes a JavaScript interface named "android". SHUCH is called on a separate
        // thread, as a script call would be, and joined before the wait for the page to finish
        // itself.
        WebViewInterface android = (WebViewInterface) shadowOf(web).getJavascriptInterface("android");
        Thread js = new Thread(() -> android.SHUCH(""));
        js.start();
        js.join();
        waitFor(page::isFinishing);
        // Hands RESULT_CANCELED back so PurchaseMethodActivity goes on as after returning from the
        // page; a second pass can then start another page.
        shadowOf(purchase).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    /**
     * Gives null until a VIPFragment has a view and its list has an adapter, which is what the
     * waits in the test poll on.
     */
    private static RecyclerView vipList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VIPFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                if (list.getAdapter() != null) return list;
            }
        }
        return null;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Needs the row at that position to be bound; otherwise findViewHolderForAdapterPosition
        // gives null and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
