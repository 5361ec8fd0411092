/*
 * Welcome screen whose scan button leads to AddFarmerDetails once Wi-Fi is on. Device_Scan checks
 * whether the Wi-Fi radio is enabled and, if so, moves on at once. Otherwise it shows a dialog
 * that can switch Wi-Fi on and continue after one second. Back also clears the static selection
 * held by DeviceScanScreen, and checkInternet reports whether the Wi-Fi network is connected and
 * available, keeping the answer in connected.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import torvidex.com.smart_farm_boundary.R;

public class WelComeScreen extends Activity {
    private WifiManager wifi_manager;
    private Button Scan_Button;
    private TextView tv_message;
    private ConnectivityManager connectivity_manager;
    /**
     * Result of the last checkInternet call; it persists across calls.
     */
    private boolean connected;
    private Typeface msg_typeface;
    public static String fontPath_title_sub = "ROBOTO-REGULAR_1.TTF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        ActionBar bar = getActionBar();
        bar.setTitle(" WELCOME");
        bar.setIcon(R.drawable.app_icon);
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0d9d57")));
        Scan_Button = findViewById(R.id.device_scan);
        // The application context is used so the Wi-Fi manager does not hold a reference to this
        // Activity.
        wifi_manager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    public void Device_Scan(View view) {
        final Animation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1000);
        Scan_Button.startAnimation(alphaAnimation);
        // isWifiEnabled reports whether the radio is switched on, not whether a network has been
        // joined, so the next screen can open without a connection.
        boolean isWifiConnected = wifi_manager.isWifiEnabled();
        if (isWifiConnected) {
            Intent in = new Intent(this, AddFarmerDetails.class);
            startActivity(in);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "WiFi Is Not Enable.",Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder=new AlertDialog.Builder(WelComeScreen.this);
            builder.setTitle("WiFi Connection");
            builder.setMessage("WiFi Is Not Enable...\nDo You Want To Ebable WiFi?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    wifi_manager.setWifiEnabled(true);
                    Toast.makeText(getApplicationContext(), "Now, WiFi Is Enable.",Toast.LENGTH_SHORT).show();
                    // The one-second delay gives Wi-Fi time to start before leaving; the Handler
                    // is created on the UI thread, so the Runnable runs there too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent in = new Intent(WelComeScreen.this, AddFarmerDetails.class);
                            startActivity(in);
                            finish();
                        }
                    }, 1000);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No only closes the dialog, leaving the user here to tap scan again.
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Same reset of DeviceScanScreen's shared selection as on the sign-up screen.
        DeviceScanScreen.selected_item = "";
    }

    /**
     * True only when Wi-Fi network info exists, is connected and is available; a connected but
     * unavailable network gives false.
     */
    private boolean checkInternet() {
        try {
            connectivity_manager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivity_manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni != null && ni.isConnected()) {
                if (ni.isAvailable()) {
                    connected = true;
                } else {
                    connected = false;
                }
            } else {
                connected = false;
            }
        } catch (Exception e) {
            // connected is not reset here, so after an exception the earlier result is returned.
            e.printStackTrace();
            Log.d("SAMPLEDEV", "Exception=   "+e.toString());
        }
        return connected;
    }
}
