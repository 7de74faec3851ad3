/*
 * Lists stations near the device, using a Google Play services location client. onCreate checks
 * that Play services is available and sets up a high-accuracy request and the client. onResume
 * connects, and onConnected either uses the last known fix and disconnects or asks for periodic
 * updates. onPause undoes both. Each fix is turned into a list of database stations within 5 or 10
 * miles, which goes through the adapter's updateStations. The nearbyStations list and the adapter
 * are shared by all callbacks, and rows whose isRealStation is false only carry status text.
 */
package selrodex.metrarail.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.NearbyStation;

import java.util.ArrayList;
import java.util.Collections;

public class NearbyStationsFragment extends Fragment 
        implements LocationListener,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Null until onCreateView runs, which is why every callback that updates the list checks it
     * first.
     */
    private CustomNearbyStationsAdapter adapter;
    /**
     * At first this is the list handed to the adapter. onLocationChanged replaces it with a fresh
     * list from the database, so later it is just the latest result.
     */
    private ArrayList<NearbyStation> nearbyStations = new ArrayList<NearbyStation>();


    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Updates are asked for every 10 seconds, but may arrive as often as every 5 seconds because
     * of the fastest interval set below.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Check that Google Play services is available
        int errorCode = 
                GooglePlayServicesUtil.
                isGooglePlayServicesAvailable(getActivity());
        
        
        // When Play services is missing, a dialog is shown and a message row is queued, so
        // onCreateView finds the list non-empty and skips its "retrieving" row.
        if (errorCode != ConnectionResult.SUCCESS) {
            Dialog errorDialog = 
                    GooglePlayServicesUtil.getErrorDialog(errorCode, 
                            getActivity(), 0);    
            errorDialog.show();
            nearbyStations.add(new NearbyStation(
                    getString(R.string.google_play_services_unavailable), false));
        }
        
        // Create the LocationRequest object
        mLocationRequest = LocationRequest.create();
        // Use high accuracy
        mLocationRequest.setPriority(
                LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // Set the fastest update interval to 5 seconds
        mLocationRequest.setFastestInterval(5 * 1000);

        // The fragment serves as both the connection callbacks and the failure listener, so
        // onConnected, onDisconnected and onConnectionFailed below are all driven by this client.
        mLocationClient = new LocationClient(getActivity(), this, this);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {

        // The layout's root is the ListView itself, so no child lookup is needed. It is not
        // attached here because the fragment manager adds the returned view to the container.
        ListView rootView = (ListView) inflater.inflate(R.layout.nearby_stations_fragment, 
                container, false);
        
        
        // If nearbyStations is populated, pass that instead.
        if (nearbyStations.size() == 0) {
            // Added only when nothing is queued yet. For example, a Play services message from
            // onCreate stays as the only row.
            nearbyStations.add(new NearbyStation(getString(R.string.retrieving_stations), 
                    false));
        }
            
        adapter = new CustomNearbyStationsAdapter(getActivity(), nearbyStations); 

        
        rootView.setAdapter(adapter);

        return rootView;

    }
    
    /**
     *  Purpose of this class is to nest our custom adapter and have access to the nearbyStations list.
     *
     */
    private class CustomNearbyStationsAdapter extends ArrayAdapter<NearbyStation> {
        /**
         * This field shadows the fragment's list of the same name; getView reads rows from this
         * one.
         */
        private final Context context;
        private ArrayList<NearbyStation> nearbyStations;

        public CustomNearbyStationsAdapter(Context context,
                ArrayList<NearbyStation> objects) {
            super(context, R.layout.nearby_stations_list_item, objects);
            this.context = context;
            this.nearbyStations = objects;
        }
        
        /**
         * The inner field ends up as the sorted copy, holding the same entries in the same order
         * as the adapter's own contents. This keeps getView's position lookups in step with the
         * rows. Sorting uses NearbyStation's natural ordering.
         */
        public void updateStations(ArrayList<NearbyStation> newNearbyStations) {
            // Copy first, the given list may be the one backing this adapter
            nearbyStations = new ArrayList<NearbyStation>(newNearbyStations);
            Collections.sort(nearbyStations);
            clear();
            addAll(nearbyStations);
            // Tells the ListView to rebuild its rows from the new contents.
            notifyDataSetChanged();
            }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final NearbyStation station = nearbyStations.get(position);

            RelativeLayout listLayout = (RelativeLayout) inflater.inflate(
                    R.layout.nearby_stations_list_item, parent, false);

            TextView stationNameView = (TextView) listLayout.findViewById(R.id.nearby_stations_station_name);
            stationNameView.setText(station.getStationName());
            // Status rows show only their text; they get no distance, line or click handler.
            if (nearbyStations.get(position).isRealStation()) {

                TextView stationDistanceView = (TextView) listLayout.findViewById(R.id.nearby_stations_distance);
                TextView stationLineView = (TextView) listLayout.findViewById(R.id.nearby_stations_train_line);
                
                // Round to nearest tenth
                String distance = 
                        Float.toString(Math.round(station.getDistance() * 10) / 10f);
                // The distance is rounded to one decimal before display. For example, 2.36 becomes
                // Math.round(23.6) = 24, and 24 / 10f gives "2.4". It is followed by the miles
                // abbreviation and, on a second line, the bearing.
                stationDistanceView.setText(distance + 
                        " " +
                        context.getString(R.string.miles_abbr) + "\n" + station.getBearing());
                stationLineView.setText(station.getLineName());
                // The line name is drawn in the line's own color.
                stationLineView.setTextColor(station.getLineColor());


                // Tapping a real station opens StationDetailsTabHost and passes the station name
                // as an extra.
                listLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(context, StationDetailsTabHost.class);
                        i.putExtra("selrodex.metrarail.station.name", station.getStationName());
                        context.startActivity(i);

                    }
                });
            }
            
            return listLayout;

            }
        }

    
    /*
     * Called when the fragment resumes, after it is created or paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Connect the client.
        mLocationClient.connect();
        Log.i("NearbyStationsFragment", "Connecting location client.");
    }
    
    /*
     * Called when the fragment is paused 
     */
    @Override
    public void onPause() {
        Log.i("NearbyStationsFragment", "Disconnecting from location updates. onPause.");
        // The client may already be disconnected, after a last-location hit in onConnected or a
        // failed connect, so updates are removed only while connected. Disconnecting also cancels
        // a connection still under way, whose onConnected would otherwise request updates.
        if (mLocationClient.isConnected()) {

            mLocationClient.removeLocationUpdates(this);
        }
        mLocationClient.disconnect();
        super.onPause();
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The list is cut down to one failure message. updateStations copies it before clearing
        // the adapter, so the message survives even if this list still backs the adapter.
        nearbyStations.clear();
        nearbyStations.add(new NearbyStation(getString(R.string.google_play_services_conn_failed), false));
        if (adapter != null) {
            adapter.updateStations(nearbyStations);
        }
    }
    
    @Override
    public void onConnected(Bundle connectionHint) {
        // Returns null when no fix is cached, which sends the flow to periodic updates instead.
        Location location = mLocationClient.getLastLocation();
        if (location != null) {
            Log.i("NearbyStationsFragment", "Location client connected, fresh location received.");
            this.onLocationChanged(location);
            // After a cached fix the client disconnects right away, so no further updates arrive
            // until the next resume connects again.
            mLocationClient.disconnect();
        } 
        else {
            Log.i("NearbyStationsFragment", "Location client connected. Requesting loc updates.");
            // These updates keep calling onLocationChanged until onPause removes them.
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
        }
       

        
    }

    @Override
    public void onDisconnected() {
        Log.i("SelectStationTabHost", "Location client disconnected.");        
    }
    

    @Override
    public void onLocationChanged(Location newLocation) {
        
        // getString and getActivity need the fragment attached to an activity, so fixes that
        // arrive while it is not attached are dropped.
        if (isAdded()) {
        
        // Create database object and use to access stations db
        if (MetraRail.myDbHelper == null) {
            MetraRail.createDatabaseObject(getActivity());
            Log.d("NearbyStationsFragment", "Re-creating database object.");

        }

        // Reassigns the field to the list returned by the query, here with a radius of 5.
        nearbyStations = 
                MetraRail.myDbHelper.getNearbyStations(newLocation.getLatitude(), 
                        newLocation.getLongitude(), 5);

        // If within 5 miles is empty, expand the search to 10 miles.
        if (nearbyStations.size() == 0) {
            nearbyStations = 
                MetraRail.myDbHelper.getNearbyStations(newLocation.getLatitude(), 
                        newLocation.getLongitude(), 10);
        }
        
        // If within 10 miles is still empty, add field informing user.
        if (nearbyStations.size() == 0) {
            // When nothing is within 10 miles, the list shows a message plus the raw fix as status
            // rows, for example "Lat: 41.88", "Lon: -87.63" and "Acc: 20.0".
            nearbyStations.add(new NearbyStation(getString(R.string.no_nearby_stations), false));
            String lat = Double.toString(newLocation.getLatitude());
            nearbyStations.add(new NearbyStation("Lat: " + lat, false));
            String lon = Double.toString(newLocation.getLongitude());
            nearbyStations.add(new NearbyStation("Lon: " + lon, false));
            String acc = Float.toString(newLocation.getAccuracy());
            nearbyStations.add(new NearbyStation("Acc: " + acc, false));
        }
        
        if (adapter != null) {
            adapter.updateStations(nearbyStations);
        }
        }

    }
}
