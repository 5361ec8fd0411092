/*
 * Stand-in for Google Play services' fused location provider, served from the platform's
 * LocationManager: high accuracy asks the GPS provider, anything else the network provider.
 * Positions reach the listener on the main thread.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        Location gps = manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : manager(client).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Works even when connect() was never called; Play services throws IllegalStateException for a
     * client that is not connected.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platform = listener::onLocationChanged;
        listeners.put(listener, platform);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager(client).requestLocationUpdates(provider, request.getInterval(), 0, platform, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = listeners.remove(listener);
        if (platform != null) {
            manager(client).removeUpdates(platform);
        }
    }
}
