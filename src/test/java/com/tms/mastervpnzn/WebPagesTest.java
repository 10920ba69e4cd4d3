/*
 * Opens CustomerServiceActivity with "type" and "link" extras and checks that the "cs" and "ads"
 * types give their own titles, that the web view loads the link, and that the back arrow finishes
 * the page. For ProtocolActivity it checks that an intent resolves to it, then the toolbar title,
 * the row count, and the toasts that row and radio-button clicks show. open() builds the page
 * through create, start and resume, so the link is loaded when it returns.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tms.mastervpnzn.activity.CustomerServiceActivity;
import com.tms.mastervpnzn.activity.ProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The customer service / ad page and the protocol list. */
public class WebPagesTest extends AppTestBase {

    private CustomerServiceActivity open(String type, String link) {
        Intent intent = new Intent(app, CustomerServiceActivity.class).putExtra("type", type).putExtra("link", link);
        return Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
    }

    @Test
    public void customerServicePageShowsTheTitleOfItsTypeAndLoadsTheLink() throws Exception {
        String chat = backend.url("/chat");
        CustomerServiceActivity cs = open("cs", chat);
        assertEquals(app.getString(R.string.text_customer_service), ((TextView) cs.findViewById(R.id.tv_tittle)).getText().toString());
        assertEquals(chat, shadowOf((WebView) cs.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The back arrow finishes the page.
        StartTest.click(cs.findViewById(R.id.img_ic_back));
        assertTrue(cs.isFinishing());

        String ad = backend.url("/ad?bundle_id=com.tms.mastervpn");
        CustomerServiceActivity ads = open("ads", ad);
        assertEquals(app.getString(R.string.title_ads), ((TextView) ads.findViewById(R.id.tv_tittle)).getText().toString());
        assertEquals(ad, shadowOf((WebView) ads.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void protocolListStartsByIntentShowsItsRowsAndAnswersClicks() throws Exception {
        Intent intent = new Intent(app, ProtocolActivity.class);
        // A non-null resolve means the activity is declared so that a plain intent can start it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ProtocolActivity protocols = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        waitFor(() -> true);
        Toolbar toolbar = protocols.findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.title_protocol), ((TextView) toolbar.findViewById(R.id.title)).getText().toString());

        RecyclerView list = protocols.findViewById(R.id.recyclerView);
        // The adapter reports 50 rows, while more than one must actually be laid out, so that
        // positions 0 and 1 both have view holders.
        assertEquals(50, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 1);

        // Row 0 heads a section; row 1 is a protocol.
        StartTest.click(list.findViewHolderForAdapterPosition(1).itemView);
        // A protocol row's toast names its adapter position. The header's radio button, checked by
        // the click, reports position 0.
        assertEquals("Account selected : 1", ShadowToast.getTextOfLatestToast());
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        StartTest.click(header.findViewById(R.id.radioButton));
        assertTrue(((RadioButton) header.findViewById(R.id.radioButton)).isChecked());
        assertEquals("Radio button selected : 0", ShadowToast.getTextOfLatestToast());
    }
}
