/*
 * Shows a fixed text screen under a green action bar and returns to the dashboard on back.
 * onCreate asks layout() and title() for what to show, so subclasses such as About change only
 * those two methods.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import torvidex.com.smart_farm_boundary.R;

public class Faq extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        // getActionBar() returns null under a theme without an action bar, so this screen needs a
        // theme that has one.
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(title());
        actionBar.setIcon(R.drawable.app_icon);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0d9d57")));
    }

    protected int layout() {
        return R.layout.activity_faq;
    }

    protected String title() {
        return " FAQ";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Faq.this, DashboardScreen.class));
        finish();
        DeviceScanScreen.selected_item = "";
    }
}
