/*
 * Stand-in for the Google Play services library, which is not served here: only the members that
 * the app calls. See README.md.
 */
package com.google.android.gms.location;

/** How often a LocationClient should report locations. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long fastestInterval = 60 * 60 * 1000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Every enabled provider of the device is asked, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Updates are asked for at the fastest interval, which the client is given last. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
