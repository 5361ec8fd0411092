/*
 * Records a farm boundary as a series of location fixes and saves them encrypted to external
 * storage. onCreate binds the views, restores any saved state and builds the Google API client,
 * which onStart connects and onStop disconnects. The start button, once location permission is
 * held, sets nRequestingLocationUpdates and requests fixes; every fix that arrives while that flag
 * is set is appended to boundary_points. The stop button writes those points through
 * writeBoundaryEncrypted, and only on success stops updates and opens the dashboard. onPause
 * removes the updates but keeps the flag, so onResume or onConnected requests them again, and
 * onSaveInstanceState keeps the flag, last fix and points across recreation.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import torvidex.com.smart_farm_boundary.R;
import torvidex.com.smart_farm_boundary.constant.Config;
import torvidex.com.smart_farm_boundary.security.AES_Helper;

public class FusedApiDemo extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Sent with the permission request to identify it.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;

    // Keys for storing activity state in the Bundle, beside LoginScreen's.
    protected final static String BOUNDARY_POINTS_KEY = "boundary-points-key";

    /**
     * Built once in onCreate; every location call below needs it connected.
     */
    private GoogleApiClient nGoogleApiClient;
    private Location nCurrentLocation;
    private LocationRequest nLocationRequest;
    /**
     * True from a start click until a successful save; it is kept through pause, stop and
     * recreation so that updates resume.
     */
    private boolean nRequestingLocationUpdates;
    /**
     * Wall-clock time of the last fix, formatted for display only.
     */
    private String nLastUpdateTime;
    /**
     * Fixes received while the flag is set, in arrival order, with no filtering or deduplication;
     * after recreation the restored list replaces it.
     */
    private ArrayList<Location> boundary_points = new ArrayList<Location>();

    private Button nStartUpdatesButton, nStopUpdatesButton;
    private TextView nLatitudeTextView, nLongitudeTextView, nLastUpdateTimeTextView;
    private SharedPreferences sharedpreferences;
    /**
     * Preferences file read for the "NIN" key; it is a different file from the one
     * SharedPreferencesZenvus opens.
     */
    String MyPREFERENCES = "NIN_Preference";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fused_api_demo);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(" Farm Boundary");
        actionBar.setIcon(R.drawable.app_icon);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0d9d57")));

        // Views must be bound before updateValuesFromBundle, which sets the buttons' enabled state
        // and may fill the text views.
        nStartUpdatesButton = findViewById(R.id.start_updates_button);
        nStopUpdatesButton = findViewById(R.id.stop_updates_button);
        nLatitudeTextView = findViewById(R.id.latitude_text);
        nLongitudeTextView = findViewById(R.id.longitude_text);
        nLastUpdateTimeTextView = findViewById(R.id.last_update_time_text);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        nRequestingLocationUpdates = false;
        nLastUpdateTime = "";

        updateValuesFromBundle(savedInstanceState);

        // Built last; the location request it creates must exist before a start click or
        // onConnected uses it.
        buildGoogleApiClient();
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {
        Log.i("AppDebug", "Updating values from bundle");
        // On a first start the bundle is null and the defaults set in onCreate stay.
        if (savedInstanceState != null) {
            nRequestingLocationUpdates = savedInstanceState.getBoolean(LoginScreen.REQUESTING_LOCATION_UPDATES_KEY);
            nCurrentLocation = savedInstanceState.getParcelable(LoginScreen.LOCATION_KEY);
            nLastUpdateTime = savedInstanceState.getString(LoginScreen.LAST_UPDATED_TIME_STRING_KEY, "");
            ArrayList<Location> points = savedInstanceState.getParcelableArrayList(BOUNDARY_POINTS_KEY);
            // A bundle without the points key keeps the empty list rather than a null one.
            if (points != null) {
                boundary_points = points;
            }
        }
        setButtonsEnabledState();
        updateUI();
    }

    public synchronized void buildGoogleApiClient() {
        Log.i("AppDebug", "Building GoogleApiClient");
        // Registers this activity for connection callbacks and failures; connecting waits for
        // onStart.
        nGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Shows the turn-on dialog at most once per build, before any fix is asked for.
        locationChecker(nGoogleApiClient, this);
        createLocationRequest();
    }

    protected void createLocationRequest() {
        nLocationRequest = new LocationRequest();
        // Both intervals come from LoginScreen, so changing them there changes this screen's fix
        // rate.
        nLocationRequest.setInterval(LoginScreen.UPDATE_INTERVAL_IN_MILLISECONDS);
        nLocationRequest.setFastestInterval(LoginScreen.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        nLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    // Asks the user to turn location on when the device's location is off.
    public static void locationChecker(GoogleApiClient mGoogleApiClient, final Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough to return without a dialog.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Location Is Off");
        builder.setMessage("Location Is Not Enable...\nDo You Want To Enable Location?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system settings screen; nothing waits for the user to come back.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // true when the location permission is granted; otherwise asks for it
    private boolean hasLocationPermission() {
        // The check runs first, so no request appears when permission is already held.
        if (LoginScreen.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getApplicationContext(), this)) {
            return true;
        }
        // The request is answered asynchronously and this method returns false at once, so the
        // caller does nothing for this click.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE_LOCATION);
        return false;
    }

    public void startUpdatesButtonHandler(View view) {
        // Without permission no request is made, and the flag check keeps a second click from
        // requesting updates twice.
        if (hasLocationPermission() && !nRequestingLocationUpdates) {
            nRequestingLocationUpdates = true;
            setButtonsEnabledState();
            startLocationUpdates();
        }
    }

    public void stopUpdatesButtonHandler(View view) {
        if (nRequestingLocationUpdates) {
            // Saving comes first: on failure the flag, the updates and the screen stay as they
            // are, so stop can be pressed again without losing points.
            if (!writeBoundaryEncrypted()) {
                Toast.makeText(FusedApiDemo.this, "Record is not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            nRequestingLocationUpdates = false;
            setButtonsEnabledState();
            stopLocationUpdates();
            // Opens the dashboard and finishes, so back from there doesn't return here.
            startActivity(new Intent(FusedApiDemo.this, DashboardScreen.class));
            finish();
        }
    }

    protected void startLocationUpdates() {
        // Delivers fixes to onLocationChanged on this activity.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                nGoogleApiClient, nLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        // Removes only this listener's request; the collected points stay.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                nGoogleApiClient, this);
    }

    private void setButtonsEnabledState() {
        // Exactly one of the two buttons is enabled, following the flag.
        nStartUpdatesButton.setEnabled(!nRequestingLocationUpdates);
        nStopUpdatesButton.setEnabled(nRequestingLocationUpdates);
    }

    private void updateUI() {
        // With no fix yet, the old texts stay as they are.
        if (nCurrentLocation != null) {
            nLatitudeTextView.setText("Latitude: " + nCurrentLocation.getLatitude());
            nLongitudeTextView.setText("Longitude: " + nCurrentLocation.getLongitude());
            nLastUpdateTimeTextView.setText("Last Update Time: " + nLastUpdateTime);
        }
    }

    /* write the boundary points of the farmer just registered: a header and a row of four a point */
    public boolean writeBoundaryEncrypted() {
        boolean isFileWritten = false;
        // Locale.US keeps the digits ASCII whatever the device locale; the time is in the device's
        // default time zone.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            File file = new File(Config.root_directory);
            // The result of mkdirs is not checked; if the folder still doesn't exist, FileWriter
            // throws and the method returns false.
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name comes from the "NIN" preference; for NIN 12345678901 it is
            // 12345678901_Boundary followed by Config.fileFormat.
            String file_name = sharedpreferences.getString("NIN", "") + "_Boundary" + Config.fileFormat;
            // FileWriter without append replaces an earlier file for the same NIN.
            FileWriter fw = new FileWriter(new File(Config.root_directory + file_name));
            try {
                // The header row is encrypted the same way as the data rows.
                fw.write(getEncryptRow("latitude", "longitude", "accuracy", "time"));
                for (Location point : boundary_points) {
                    // Before encryption each point is a row such as 9.003, 7.003, 4.0 and its
                    // formatted time.
                    fw.write(getEncryptRow("" + point.getLatitude(), "" + point.getLongitude(),
                            "" + point.getAccuracy(), time.format(new Date(point.getTime()))));
                }
                fw.flush();
            } finally {
                fw.close();
            }
            isFileWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFileWritten;
    }

    // each field encrypted and Base64-encoded as AddFarmerDetails does, comma after each
    private static String getEncryptRow(String... fields) throws Exception {
        // The key bytes are taken once per row and reused for every field.
        byte[] raw = Config.key.getBytes("UTF-8");
        StringBuilder row = new StringBuilder();
        for (String field : fields) {
            // With Base64.DEFAULT each encoded field ends in a line break, which comes before its
            // comma; an 8-byte field like "latitude" pads to one 16-byte block, which is 24 Base64
            // characters.
            row.append(Base64.encodeToString(AES_Helper.encrypt(Config.ivBytes, raw, field.getBytes("UTF-8")), Base64.DEFAULT))
                    .append(",");
        }
        // Four fields give four encoded values, each followed by a comma, and then one newline.
        return row.append("\n").toString();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Only the first connection seeds the display from the last known location, which may be
        // null; later reconnects keep the current fix.
        if (nCurrentLocation == null) {
            nCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(nGoogleApiClient);
            nLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateUI();
        }
        // Restarts updates after a reconnect or recreation that happened while recording.
        if (nRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        nCurrentLocation = location;
        nLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        // Fixes that arrive before start or after stop are shown but not stored.
        if (nRequestingLocationUpdates) {
            boundary_points.add(location);
        }
        updateUI();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting leads to onConnected again, which restarts updates if the flag is set.
        nGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i("AppDebug", "Connection failed");
    }

    @Override
    protected void onStart() {
        super.onStart();
        nGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the client isn't connected yet, onConnected does the restart; the else branch only
        // checks the permission and requests it if it is missing.
        if (nGoogleApiClient.isConnected() && nRequestingLocationUpdates) {
            startLocationUpdates();
        } else {
            hasLocationPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag stays set, so updates resume in onResume or onConnected.
        if (nGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart reconnects, and onConnected then resumes recording if the flag is set.
        nGoogleApiClient.disconnect();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(LoginScreen.REQUESTING_LOCATION_UPDATES_KEY, nRequestingLocationUpdates);
        savedInstanceState.putParcelable(LoginScreen.LOCATION_KEY, nCurrentLocation);
        savedInstanceState.putString(LoginScreen.LAST_UPDATED_TIME_STRING_KEY, nLastUpdateTime);
        // The points go into the bundle, so a rotation partway through keeps the boundary
        // collected so far.
        savedInstanceState.putParcelableArrayList(BOUNDARY_POINTS_KEY, boundary_points);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back leaves without writing the points, unlike the stop button.
        super.onBackPressed();
        finish();
        DeviceScanScreen.selected_item = "";
    }
}
