/*
 * Stand-in for Google Play services (not served as a jar that works off a device): the result a
 * GoogleApiClient hands to OnConnectionFailedListener. The stand-in client never fails to connect.
 */
package com.google.android.gms.common;

/**
 * Empty here; Play services' ConnectionResult carries an error code and a possible resolution.
 */
public class ConnectionResult {
}
