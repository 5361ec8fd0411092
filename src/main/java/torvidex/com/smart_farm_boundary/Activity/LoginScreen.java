/*
 * Checks a typed username and password against the local user database, then against a username
 * and password held in preferences, and opens the dashboard on a match. It also builds two Google
 * API clients: nGoogleApiClient for fused location and client for App Indexing. Both connect in
 * onStart and disconnect in onStop. Location updates start on connect or resume only while
 * nRequestingLocationUpdates is true, and stop on pause. That flag, the last location and the
 * update time are saved to and restored from the instance Bundle, and the remember checkbox is
 * mirrored into the "remember_pass" preference.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import torvidex.com.smart_farm_boundary.R;
import torvidex.com.smart_farm_boundary.constant.SharedPreferencesZenvus;
import torvidex.com.smart_farm_boundary.database.User_Database;

public class LoginScreen extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code sent with the ACCESS_COARSE_LOCATION request made from onResume.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;



    private GoogleApiClient nGoogleApiClient;
    private Location nCurrentLocation;
    private LocationRequest nLocationRequest;


    /*Location Parameters*/
    // Keys for storing activity state in the Bundle.
    protected final static String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    /**
     * These keys are written in onSaveInstanceState and read in updateValuesFromBundle, so both
     * sides must use the same strings.
     */
    protected final static String LOCATION_KEY = "location-key";
    protected final static String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";

    // Constants
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000; // 5 seconds
    /**
     * Long division gives 5000 / 2 = 2500 ms as the fastest rate at which fixes are accepted.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2; // 2.5 seconds

    // Location Member Variables
    private boolean nRequestingLocationUpdates;
    private ProgressDialog nProgressDialog;

    private EditText et_username, et_password;
    private Button btn_login, btn_resetpass;
    private CheckBox cb_remember;

    /**
     * Refreshed by the text watchers and reread from the fields in btn_login before any check, so
     * the watcher values are never what gets compared.
     */
    private String username, password;
    /**
     * Static, so it outlives this activity instance; when true, onCreate unchecks the remember box
     * before its state is written to preferences.
     */
    public static boolean check_login = false;
    private ProgressDialog mnProgressDialog;
    private String nLastUpdateTime;
    private User_Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(" LOG IN");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0d9d57")));

        // Queried by btn_login as the first credential source.
        database = new User_Database(LoginScreen.this);

        widget_declaration();

        // The default is set first so that updateValuesFromBundle can override it when the
        // activity is recreated.
        nRequestingLocationUpdates = false;

        updateValuesFromBundle(savedInstanceState);

        // The location client and the createLocationRequest settings must exist before onStart
        // calls connect and before onConnected or onResume can start updates.
        buildGoogleApiClient();

        // This second client serves only App Indexing; it must be built here because onStart
        // connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();

        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs before the edit is applied, so username holds the text
                // from before this keystroke.
                et_username.setBackgroundResource(R.drawable.z_edittext_enable);
                username = et_username.getText().toString();
                et_username.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                et_password.setBackgroundResource(R.drawable.z_edittext_enable);
                password = et_password.getText().toString();
                et_password.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field is emptied, the disabled background is restored; the username
                // field has no such step.
                if (et_password.getText().toString().isEmpty()) {
                    et_password.setBackgroundResource(R.drawable.z_edittext_disable);
                }
            }
        });
        // Runs before the preference is written, so a true check_login makes the stored
        // "remember_pass" false at startup.
        if (check_login == true) {
            cb_remember.setChecked(false);
        }

        if (cb_remember.isChecked()) {
            SharedPreferencesZenvus.putBoolean("remember_pass", true);
        } else {
            SharedPreferencesZenvus.putBoolean("remember_pass", false);

        }
        // Keeps "remember_pass" in step with every later toggle of the box.
        cb_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesZenvus.putBoolean("remember_pass", true);
                } else {
                    SharedPreferencesZenvus.putBoolean("remember_pass", false);

                }
            }
        });
    }

    /**
     * Each key is read only when present, so missing keys leave the defaults (false flag, null
     * location and time) in place; a null Bundle changes nothing.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        Log.i("AppDebug", "Updating values from bundle");
        if (savedInstanceState != null) {

            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                nRequestingLocationUpdates = savedInstanceState.getBoolean(
                        REQUESTING_LOCATION_UPDATES_KEY);
            }
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                nCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }


            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                nLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }

        }
    }

    /**
     * Registers this activity for connection callbacks and failures but does not connect; onStart
     * does that. On API 23 and up it also asks for WRITE_EXTERNAL_STORAGE when that permission is
     * not yet granted.
     */
    public synchronized void buildGoogleApiClient() {
        Log.i("AppDebug", "Building GoogleApiClient");
        nGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        FusedApiDemo.locationChecker(nGoogleApiClient, this);
        createLocationRequest();

        /**
         * Runtime permissions for marshmallow
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getApplicationContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                Log.d("AppDebug", "Already granted access");
            } else {
                Log.d("Home", "Already granted access");

            }
        }
    }

    /**
     * Request code sent with the storage permission request in buildGoogleApiClient.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 3;

    /**
     * Asks for fixes every 5000 ms, accepts them as often as every 2500 ms, at high-accuracy
     * priority; startLocationUpdates passes this object on.
     */
    protected void createLocationRequest() {
        nLocationRequest = new LocationRequest();
        nLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        nLocationRequest.setFastestInterval(
                FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        nLocationRequest.setPriority(
                LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Must run before onCreate attaches listeners, since those dereference these fields. The
     * password is masked both by the transformation method and by the password input type.
     */
    private void widget_declaration() {
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);


        btn_login = findViewById(R.id.btn_login);
        btn_resetpass = findViewById(R.id.btn_resetpass);

        cb_remember = findViewById(R.id.cb_remember_me);

        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    /**
     * Public with a single View parameter, the shape Android needs for a layout onClick handler.
     * Blank checks run in order, so an empty username hides any password error. A database match
     * wins; otherwise the preference pair is tried. On success both fields are cleared and the
     * dashboard opens, and finish removes this screen from the back stack.
     */
    public void btn_login(View view) {
        password = et_password.getText().toString();
        username = et_username.getText().toString();

        // Fades the button from 30% to full opacity over 1000 ms as press feedback.
        Animation anim = new AlphaAnimation(0.30f, 1.0f);
        anim.setDuration(1000);//Set  duration
        btn_login.startAnimation(anim);

        if (username.isEmpty()) {
            et_username.setError("This field cannot be blank");
        } else if (password.isEmpty()) {
            et_password.setError("This field cannot be blank");
        } else {
            if (database.userlogin(username, password)) {
                Toast.makeText(LoginScreen.this, "Login Sucess", Toast.LENGTH_SHORT).show();

                et_username.setText("");
                et_password.setText("");
                Intent intent = new Intent(LoginScreen.this, DashboardScreen.class);
                startActivity(intent);
                finish();
            } else {
                // Fall back to the credentials stored in preferences
                String saved_username = SharedPreferencesZenvus.getString("username", null);
                String saved_password = SharedPreferencesZenvus.getString("password", null);
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                // The null checks come first because getString falls back to null for missing
                // keys. The comparison is exact: "Admin" does not match a stored "admin".
                if (saved_username != null && saved_password != null
                        && saved_username.equals(username) && saved_password.equals(password)) {
                    Toast.makeText(LoginScreen.this, "Login Sucess", Toast.LENGTH_SHORT).show();

                    et_username.setText("");
                    et_password.setText("");
                    Intent intent = new Intent(LoginScreen.this, DashboardScreen.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoginScreen.this, "wrong password or username", Toast.LENGTH_SHORT).show();
                    // On failure both fields are cleared, so the user retypes both values.
                    et_username.setText("");
                    et_password.setText("");

                }
            }

        }
    }

    /**
     * Opens the reset screen and finishes this one, so back does not return here.
     */
    public void Forget_Password(View view) {
        Animation anim = new AlphaAnimation(0.30f, 1.0f);
        anim.setDuration(1000);//Set  duration
        btn_resetpass.startAnimation(anim);


        Intent intent = new Intent(LoginScreen.this, ResetPasswordScreen.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Takes whatever last fix the fused provider holds; this may be null when no fix exists
        // yet.
        nCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(nGoogleApiClient);

        if (nRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once after a suspension, so onConnected runs again when the link returns.
        nGoogleApiClient.connect();
    }



    ////// Start activity Method & permission for Android 6.0 new run time format of permission//
    private GoogleApiClient client;

    @Override
    protected void onStart() {
        super.onStart();


        // client.connect must come before AppIndexApi.start, which is handed that client.
        client.connect();

        nGoogleApiClient.connect();

        AppIndex.AppIndexApi.start(client, getIndexApiAction());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because of the else-if, the coarse-location permission is checked only when updates are
        // not resumed here.
        if(nGoogleApiClient.isConnected() && nRequestingLocationUpdates){
            startLocationUpdates();
        }else if(!checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, getApplicationContext(), LoginScreen.this)){
            requestPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION,getApplicationContext(),LoginScreen.this);
            Log.d("AppDebug", "Permission granted");
        }

    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made. Otherwise the system permission dialog is shown, with the given request code.
     */
    public void requestPermission(String permissionName, int permissionRequestCode, Context context, Activity activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
            Toast.makeText(LoginScreen.this, "GPS permission allows us to access location data. Please allow in App Settings for additional" +
                    " functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permissionName}, permissionRequestCode);
        }
    }

    /**
     * Returns true only for PERMISSION_GRANTED; a denied result gives false.
     */
    public static boolean checkPermission(String permission, Context context,Activity activity) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    ////// END activity Method & permission for Android 6.0 new run time format of permission//


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_signup) {
            // Sign-up replaces this screen; finish drops it from the back stack.
            Intent intent = new Intent(LoginScreen.this, SignUpScreen.class);
            startActivity(intent);
            finish();
            return true;
        }

        // Every other item is also reported as handled, so nothing falls through to the default
        // handling.
        return true;
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed already finishes the activity; the shared
        // DeviceScanScreen.selected_item is then reset to an empty string.
        super.onBackPressed();
        finish();
        DeviceScanScreen.selected_item = "";
    }



    /**
     * Fixes delivered here are not stored; nCurrentLocation changes only in onConnected and when
     * restored from the Bundle.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates can only be removed through a connected client, hence the guard.
        if (nGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // App Indexing end is called while client is still connected, pairing with start in
        // onStart, and before client.disconnect.
        nGoogleApiClient.disconnect();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Registers this activity as the listener, so fixes arrive in onLocationChanged at the rate
     * set in createLocationRequest.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                nGoogleApiClient, nLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                nGoogleApiClient, this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the three keys that updateValuesFromBundle reads back; a null location or time is
        // stored as null.
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, nRequestingLocationUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, nCurrentLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, nLastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Builds the App Indexing view action for this screen.
     */
    public Action getIndexApiAction() {
        // The same view Action is built for both AppIndexApi.start and AppIndexApi.end calls.
        Thing object = new Thing.Builder()
                .setName("FusedApiDemo Page") // TODO: Define a title for the content shown.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
}
