/*
 * The start command's host (stubs/start): stands in for a phone. It starts the backend and
 * Shadowsocks stand-ins on free ports of 127.0.0.1, points the app's address settings at them,
 * grants the permissions SplashActivity asks for, installs the manifest's provider and starts the
 * launcher activity of the manifest under Robolectric. It then follows each screen the app opens,
 * printing its class and visible texts and saving a picture of it under target/screens/. On the
 * intro it presses the last slide's button, as a user would, to reach the main screen.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.activity.WelcomeActivity;
import com.tms.mastervpnzn.helper.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private static final long SETTLE_MILLIS = 3000;

    @Test
    public void run() throws Exception {
        ShadowsocksServer shadowsocks = new ShadowsocksServer("aes-256-cfb", "line-secret").start();
        BackendServer backend = new BackendServer("127.0.0.1", shadowsocks.port(), "line-secret");
        System.out.println("backend stand-in on " + backend.address() + ", Shadowsocks stand-in on 127.0.0.1:" + shadowsocks.port());
        Constant.SERVER_IP_1 = backend.address();
        Constant.SERVER_IP_2 = backend.address();
        Constant.SERVER_IP_3 = backend.address();
        Constant.DOMAIN_SINA = backend.sinaUrl();
        Constant.DOMAIN_TXT = backend.txtUrl();
        Constant.REDEEM_URL = backend.redeemBaseUrl();
        Constant.STORE_URL = backend.storeUrl();

        Application app = RuntimeEnvironment.getApplication();
        // These are granted up front, so no permission dialog comes up, where a phone would ask
        // the user for the dangerous ones at run time.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tms.mastervpnzn.com.squareup.picasso");

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File folder = new File("target/screens");
        folder.mkdirs();
        int screen = 0;
        try {
            while (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                screen++;
                show(activity, new File(folder, screen + "-" + type.getSimpleName() + ".png"));
                if (activity instanceof WelcomeActivity && shadowOf(activity).peekNextStartedActivity() == null) {
                    ViewPager pager = activity.findViewById(R.id.view_pager);
                    // Jumps straight to the last slide without scrolling, where a user would swipe
                    // through each one.
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                    settle();
                    System.out.println("user: presses the last slide's button");
                    clickVisible(pager, R.id.btn_next);
                    settle();
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            backend.stop();
            shadowsocks.close();
        }
    }

    /** Lets the app's requests to the stand-ins come back and their callbacks run. */
    private static void settle() throws InterruptedException {
        // Always waits the full three seconds, even if the replies came sooner; a reply slower
        // than that is not waited for here.
        long end = System.currentTimeMillis() + SETTLE_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity, File picture) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen: " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + picture.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void clickVisible(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View button = group.getChildAt(i).findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
                return;
            }
        }
    }
}
