/*
 * Robolectric tests of navigation between the remaining screens. They cover the dashboard buttons
 * and menu, the WiFi check on the welcome screen, the device WebView and its HTTP login, and the
 * back button on every screen. Started activities are only recorded, never run, so each target
 * screen is built separately when its content is checked. Flows.opened reads the activity a screen
 * last started.
 */
package torvidex.com.smart_farm_boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvidex.com.smart_farm_boundary.Flows.opened;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import torvidex.com.smart_farm_boundary.Activity.About;
import torvidex.com.smart_farm_boundary.Activity.AddFarmerDetails;
import torvidex.com.smart_farm_boundary.Activity.DashboardScreen;
import torvidex.com.smart_farm_boundary.Activity.DeviceScanScreen;
import torvidex.com.smart_farm_boundary.Activity.Faq;
import torvidex.com.smart_farm_boundary.Activity.FusedApiDemo;
import torvidex.com.smart_farm_boundary.Activity.LoginScreen;
import torvidex.com.smart_farm_boundary.Activity.ResetPasswordScreen;
import torvidex.com.smart_farm_boundary.Activity.SignUpScreen;
import torvidex.com.smart_farm_boundary.Activity.WebViewScreen;
import torvidex.com.smart_farm_boundary.Activity.WelComeScreen;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void dashboardOpensFarmRegistrationFaqAndAbout() {
        DashboardScreen dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        dashboard.findViewById(R.id.ib_beginfarm).performClick();
        assertEquals(AddFarmerDetails.class.getName(), opened(dashboard));

        // Each row holds a menu item id, the screen it must open, and a text that must appear
        // exactly once on that screen.
        Object[][] pages = {{R.id.dashboard_faq, Faq.class, "How do I capture the farm boundary?"},
                {R.id.dashboard_about, About.class, "AES-encrypted"}};
        for (Object[] page : pages) {
            // A new dashboard is built for each row, because the menu click finishes the previous
            // one.
            dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
            shadowOf(dashboard).clickMenuItem((Integer) page[0]);
            assertTrue(dashboard.isFinishing());
            assertEquals(((Class<?>) page[1]).getName(), opened(dashboard));
            // The started intent is not run, so the target screen is built here to inspect its
            // views.
            Activity screen = Robolectric.buildActivity(((Class<?>) page[1]).asSubclass(Activity.class)).setup().get();
            ArrayList<View> shown = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case.
            // A count of exactly 1 also catches the phrase appearing twice.
            screen.getWindow().getDecorView().findViewsWithText(shown, (String) page[2], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, shown.size());
            // Back from Faq or About must lead to the dashboard, because the dashboard finished
            // itself on the way in.
            screen.onBackPressed();
            assertEquals(DashboardScreen.class.getName(), opened(screen));
        }
    }

    @Test
    public void welcomeScanOpensRegistrationWhenWifiIsOn() {
        // No WiFi setup is done here, so this relies on the shadow WifiManager starting with WiFi
        // enabled.
        WelComeScreen welcome = Robolectric.buildActivity(WelComeScreen.class).setup().get();
        welcome.findViewById(R.id.device_scan).performClick();
        assertEquals(AddFarmerDetails.class.getName(), opened(welcome));
    }

    @Test
    public void welcomeScanOffersToTurnWifiOn() {
        WelComeScreen welcome = Robolectric.buildActivity(WelComeScreen.class).setup().get();
        WifiManager wifi = (WifiManager) welcome.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With WiFi off, the scan shows a toast and a dialog instead of navigating.
        wifi.setWifiEnabled(false);
        welcome.findViewById(R.id.device_scan).performClick();
        assertEquals("WiFi Is Not Enable.", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WiFi Connection", shadowOf(dialog).getTitle().toString());
        // Declining closes the dialog and leaves WiFi off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(wifi.isWifiEnabled());

        welcome.findViewById(R.id.device_scan).performClick();
        // Accepting switches WiFi on at once. Registration opens only after a further one-second
        // delay, hence the two separate idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AddFarmerDetails.class.getName(), opened(welcome));
    }

    @Test
    public void webViewLoadsDevicePageAndLogsIn() {
        WebViewScreen screen = Robolectric.buildActivity(WebViewScreen.class).setup().get();
        WebView web = screen.findViewById(R.id.webView1);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/gsclient.html"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        String[] login = new String[2];
        // The client's auth callback is called directly with a handler that records what proceed
        // receives. The arguments are host "device" and realm "gsclient".
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                login[0] = username;
                login[1] = password;
            }
        }, "device", "gsclient");
        assertEquals("admin", login[0]);
        assertEquals("admin", login[1]);

        // webview_done returns from the device page to owner registration.
        shadowOf(screen).clickMenuItem(R.id.webview_done);
        assertEquals(AddFarmerDetails.class.getName(), opened(screen));
    }

    @Test
    public void backFinishesEveryScreenAndClearsTheDevice() {
        // The tests treat every listed screen as clearing DeviceScanScreen.selected_item when back
        // is pressed.
        Class<?>[] screens = {LoginScreen.class, SignUpScreen.class, ResetPasswordScreen.class, DashboardScreen.class,
                AddFarmerDetails.class, FusedApiDemo.class, WelComeScreen.class, Faq.class, About.class};
        for (Class<?> type : screens) {
            // The value is set again before each build, because the previous pass's back press
            // cleared it.
            DeviceScanScreen.selected_item = "GS-01";
            Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            screen.onBackPressed();
            assertTrue(type.getSimpleName(), screen.isFinishing());
            assertEquals("", DeviceScanScreen.selected_item);
        }
    }
}
