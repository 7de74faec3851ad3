/*
 * Inflates the station map layout, creating the shared database helper first if it is null, then
 * looks up the stations named by the "station_name" argument.
 */
package selrodex.metrarail.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;

public class StationMapFragment extends Fragment {
	
	private GoogleMap mMap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.station_details_map_fragment,container, false);
		
		// The lookup below goes through this static helper, so it must exist before
		// getStationsByName runs.
		if (MetraRail.myDbHelper == null) {
			MetraRail.createDatabaseObject(this.getActivity());
			Log.d("stationdetails", "Re-creating database object.");
		}

    	// The fragment must be created with arguments holding "station_name".
    	Bundle bundle = getArguments();
    	String stationName = bundle.getString("station_name");
    	
    	MetraRail.myDbHelper.getStationsByName(stationName);
    	
    	return rootView;
	}

}
