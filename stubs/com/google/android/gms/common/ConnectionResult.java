/*
 * Stand-in for the Google Play services library, which is not served here: only the members that
 * the app calls. See README.md.
 */
package com.google.android.gms.common;

/** The outcome of connecting a client; the stand-in reports one only when the connection fails. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
