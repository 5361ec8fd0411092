/*
 * Checks the boundary screen end to end under Robolectric: recording three simulated fixes and
 * saving them for the registered owner, and the location-off dialog leading to the system
 * settings.
 */
package torvidex.com.smart_farm_boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvidex.com.smart_farm_boundary.Flows.opened;
import static torvidex.com.smart_farm_boundary.Flows.read;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import torvidex.com.smart_farm_boundary.Activity.DashboardScreen;
import torvidex.com.smart_farm_boundary.Activity.FusedApiDemo;
import torvidex.com.smart_farm_boundary.constant.Config;

@RunWith(RobolectricTestRunner.class)
public class FusedApiDemoTest {

    @Test
    public void boundaryPointsAreSavedForTheOwner() throws Exception {
        Flows.clearRecords();
        // Permission is granted first, so the start click begins recording instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The test expects the boundary file to be named after this NIN.
        Flows.registerOwner("12345678901", 0);
        FusedApiDemo screen = Robolectric.buildActivity(FusedApiDemo.class).setup().get();
        screen.findViewById(R.id.start_updates_button).performClick();
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 1; i <= 3; i++) {
            Location point = new Location(LocationManager.GPS_PROVIDER);
            // Fix i sits at 9.00i, 7.00i, giving 9.001, 9.002 and then 9.003.
            point.setLatitude(9.0 + i / 1000.0);
            point.setLongitude(7.0 + i / 1000.0);
            point.setAccuracy(4);
            // Fix times step 5000 ms apart, and the looper is advanced five seconds after each fix
            // so it is delivered before the next.
            point.setTime(1765000000000L + i * 5000);
            point.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(point);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The display shows the third and last fix.
        assertEquals("Latitude: 9.003", ((TextView) screen.findViewById(R.id.latitude_text)).getText().toString());
        screen.findViewById(R.id.stop_updates_button).performClick();
        assertEquals(DashboardScreen.class.getName(), opened(screen));
        // Stopping must both open the dashboard and leave the record file in place.
        assertTrue(new File(Config.root_directory + "12345678901_Boundary" + Config.fileFormat).exists());

        DashboardScreen dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        // The dashboard's check-file item is expected to write the decrypted records as CSV under
        // its files folder.
        shadowOf(dashboard).clickMenuItem(R.id.check_file);
        String csv = read(new File(dashboard.getFilesDir(), "Zenvus_Boundary/12345678901_Boundary.csv"));
        String[] rows = csv.split("\n");
        // The header plus three points, each row keeping its trailing comma.
        assertEquals(4, rows.length);
        assertEquals("latitude,longitude,accuracy,time,", rows[0]);
        assertTrue(rows[3], rows[3].startsWith("9.003,7.003,4.0,"));
        // split drops the trailing empty field, so four values remain.
        assertEquals(4, rows[3].split(",").length);
    }

    @Test
    public void locationCheckerAsksToTurnLocationOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location off, creating the screen shows the dialog.
        shadowOf(manager).setLocationEnabled(false);
        FusedApiDemo screen = Robolectric.buildActivity(FusedApiDemo.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Drains the intents started during setup, such as the permission request, so the next one
        // read comes from the Yes click.
        opened(screen);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }
}
