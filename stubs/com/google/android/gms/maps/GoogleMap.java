/*
 * Stand-in for the Google Maps library, which is not served here: the type alone, since the app
 * only declares a field of it. See README.md.
 */
package com.google.android.gms.maps;

public final class GoogleMap {
}
