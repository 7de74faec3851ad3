/*
 * Stand-in for the Google Play services library, which is not served here: only the members that
 * the app calls. It hands on to the device's own LocationManager. See README.md.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClient {
    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected = false;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** Connects when the device has an enabled location provider, and fails otherwise. */
    public void connect() {
        if (locationManager.getProviders(true).isEmpty()) {
            failedListener.onConnectionFailed(new ConnectionResult());
            return;
        }
        connected = true;
        callbacks.onConnected(null);
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        for (android.location.LocationListener listener : listeners.values()) {
            locationManager.removeUpdates(listener);
        }
        listeners.clear();
        connected = false;
        callbacks.onDisconnected();
    }

    /** The newest last known location of the enabled providers, or null. */
    public Location getLastLocation() {
        Location newest = null;
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, forward);
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0, forward,
                    Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            locationManager.removeUpdates(forward);
        }
    }
}
