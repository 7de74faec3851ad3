/*
 * Stand-in for the Google Play services library, which is not served here: only the members that
 * the app calls. See README.md.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
