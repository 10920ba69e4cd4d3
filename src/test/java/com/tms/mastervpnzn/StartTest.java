package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.activity.SplashActivity;
import com.tms.mastervpnzn.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartActivatesAndOpensTheIntro() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && !session.getString("uuid").isEmpty());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.address(), session.getIPAddress());
        assertEquals("free", session.getString("user_type"));
    }
}
