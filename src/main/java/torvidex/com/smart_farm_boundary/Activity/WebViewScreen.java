/*
 * Shows a configuration page served by a device at a fixed local address in a WebView with
 * JavaScript on, and moves on to AddFarmerDetails when the Done menu item is tapped. The
 * WebViewClient keeps every link inside the view and answers HTTP authentication requests on its
 * own.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import torvidex.com.smart_farm_boundary.R;

public class WebViewScreen extends Activity {
    private String weburl = "";
    private WebView web_view;
    private WifiManager wifiManager;
    private String MacAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_screen);
        ActionBar bar = getActionBar();
        bar.setTitle(" Configure Device");
        bar.setIcon(R.drawable.app_icon);
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0d9d57")));
        web_view = findViewById(R.id.webView1);
        // Enabled before the page loads so that scripts on the device page can run.
        web_view.getSettings().setJavaScriptEnabled(true);
        weburl = "http:\\" + "192.168.1.1" + "/gsclient.html";
        web_view.loadUrl(weburl);
        Log.e("addressmac", "" + MacAddress);


        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                // Answers every authentication request, whatever the host or realm, with one fixed
                // name and password, so no prompt is shown.
                handler.proceed("admin", "admin");

            }


            // Loading the URL here and returning true keeps navigation in this WebView rather than
            // handing links to an outside browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.webview_done) {
            Log.d("SAMPLEDEV", "NEW_MAC_ADDRESS=   "+ MacAddress);

            // Done replaces this screen with AddFarmerDetails; finish() takes it off the back
            // stack.
            Intent in = new Intent(this, AddFarmerDetails.class);
            startActivity(in);
            finish();

        }
        return true;
    }
}
