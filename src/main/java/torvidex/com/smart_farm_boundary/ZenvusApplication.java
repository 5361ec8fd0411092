/*
 * Opens the shared preferences once at process start, before any activity runs, so
 * SharedPreferencesZenvus is ready when screens use it.
 */
package torvidex.com.smart_farm_boundary;

import android.app.Application;

import torvidex.com.smart_farm_boundary.constant.SharedPreferencesZenvus;

public class ZenvusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesZenvus.init(getApplicationContext());
    }
}
