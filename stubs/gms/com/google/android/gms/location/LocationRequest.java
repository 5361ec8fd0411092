/*
 * Stand-in for Google Play services: how often and how precisely positions are wanted.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Starts at 0 here; Play services' LocationRequest defaults to a one-hour interval.
     */
    private long interval;
    private int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    // the platform's provider has no separate cap on the rate
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }

    int getPriority() {
        return priority;
    }
}
