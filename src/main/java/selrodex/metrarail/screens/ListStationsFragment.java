/*
 * Builds the find-station screen from the database. onCreateView inflates the layout, makes sure
 * the shared database helper exists, reads the train lines and a station-to-lines map, and hands
 * both to an expandable list adapter. The queries run again each time the view is created.
 */
package selrodex.metrarail.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.Line;
import selrodex.metrarail.util.FindStationExpandableListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ListStationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_stations_fragment, container, 
                false);


        // The helper is a static field on MetraRail and can be null here, so it is rebuilt before
        // either query runs.
        if (MetraRail.myDbHelper == null) {
            MetraRail.createDatabaseObject(getActivity());
            Log.d("findstation", "Re-creating database object.");

        }

        ArrayList<Line> trainLines = MetraRail.myDbHelper.getTrainLines();
        LinkedHashMap<String, List<String>> stationsMap =
                MetraRail.myDbHelper.getStationsAndLinesMap();


        ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.find_station_list_view);  
        
        final FindStationExpandableListAdapter adapter = 
                new FindStationExpandableListAdapter(getActivity(), trainLines, stationsMap);


        listView.setAdapter(adapter);

        return rootView;

    }
}
