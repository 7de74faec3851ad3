/*
 * Fragment that shows the names given by RecentStationsPrefs as a plain list; tapping a row starts
 * StationDetailsTabHost with that name as an extra. The ListView is made once in onCreateView,
 * while its adapter is rebuilt in every onResume, which the fragment lifecycle always runs after
 * onCreateView.
 */
package selrodex.metrarail.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import selrodex.metrarail.R;
import selrodex.metrarail.util.RecentStationsPrefs;

/**
 * Lists the stations most recently opened, newest first. Tapping one opens its details.
 */
public class RecentStationsFragment extends Fragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.recent_stations, container, false);
        listView = (ListView) rootView.findViewById(R.id.recent_stations_list_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), StationDetailsTabHost.class);
                // The adapter holds Strings, so the item at the tapped position is the station
                // name; the key must match the one StationDetailsTabHost reads.
                i.putExtra("selrodex.metrarail.station.name",
                        (String) parent.getItemAtPosition(position));
                startActivity(i);
            }
        });
        return rootView;
    }

    /*
     * The list is read again whenever the fragment comes back, so stations opened meanwhile show.
     */
    @Override
    public void onResume() {
        // A new adapter replaces the old one here, so the list shows the prefs as they are now
        // rather than as they were when the view was made.
        super.onResume();
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.recent_stations_item_row, R.id.recent_stations_item_row,
                RecentStationsPrefs.getRecentStations(getActivity())));
    }
}
