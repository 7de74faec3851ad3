package selrodex.metrarail.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.HolidayHelper;
import selrodex.metrarail.data.Station;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class SelectStations extends Activity {

    String line_long;
    String line_short;
    int line_color;
    
    HashSet<Integer> pre_checked_stations;


    Spinner daySpinner;
    Spinner directionSpinner;
    CustomCheckboxAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_stations);
        
        TextView train_line_label = (TextView) findViewById(R.id.train_line_label);

        Intent starting_intent = getIntent();
        Bundle extras = starting_intent.getExtras();

        // Obtain variables from previous intent.
        line_short = extras.getString("selrodex.metrarail.line.short");
        line_long = extras.getString("selrodex.metrarail.line.long");
        line_color = extras.getInt("selrodex.metrarail.line.color");

        // Set label to appropriate color/name
        train_line_label.setText(line_long);        
        train_line_label.setBackgroundColor(line_color);

        if (MetraRail.myDbHelper == null) {
            MetraRail.createDatabaseObject(getApplicationContext());
            Log.d("selectstations", "Re-creating database object.");

        }
        
        // Using the initialized db, retrieve list of stations
        final ArrayList<Station> stations = 
                MetraRail.myDbHelper.getStationsByLine(line_short);


        // Initialize set that will be used to get Checked values, while also marking the first item as checked
        pre_checked_stations = new HashSet<Integer>();

        // The first station of the line is always pre-checked. This assumes the line has at least
        // one station.
        pre_checked_stations.add(stations.get(0).getId());
        
        // If station detail/nearby station view "selected" a station, pre-check the box
        if (extras.containsKey("selrodex.metrarail.station.selected")) {
            pre_checked_stations.add(extras.getInt("selrodex.metrarail.station.selected"));
        }

        // Find the listview we will populate
        final ListView listview = (ListView) findViewById(R.id.select_stations_list);



        // This is the adpater which will handle multiple checkboxes and keeping track of them.
        adapter = new CustomCheckboxAdapter(this, stations, pre_checked_stations);

        // Populate list
        listview.setAdapter(adapter);

        
        // Populate spinners
        daySpinner = (Spinner) findViewById(R.id.choose_day);
        ArrayAdapter<CharSequence> daySpinnerAdapter = ArrayAdapter.createFromResource
                (this, R.array.day_choices, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        daySpinnerAdapter.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        daySpinner.setAdapter(daySpinnerAdapter);


        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);

        // Sundays and holidays get the third choice, Saturdays the second, other days the first.
        if (day == Calendar.SUNDAY ||
                HolidayHelper.isMetraHoliday(c) != HolidayHelper.Holiday.NONE) {
            daySpinner.setSelection(2);

        } else {
            // Select Saturday
            if (day == Calendar.SATURDAY) {
                daySpinner.setSelection(1);
            } 
            // Select weekday
            else {
                daySpinner.setSelection(0);
            }
        }


        directionSpinner = (Spinner) findViewById(R.id.choose_direction);

        ArrayAdapter<CharSequence> directionSpinnerAdapter = ArrayAdapter.createFromResource
                (this, R.array.direction_choices, android.R.layout.simple_spinner_item);

        directionSpinnerAdapter.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        directionSpinner.setAdapter(directionSpinnerAdapter);



    }

    /*
     *  Toggle checkboxes when btn is clicked
     */
    public void checkAllButtonClicked(View v){

        adapter.checkAllStations();

    }

    /*
     *  Submit choices, start next view.
     */
    public void viewTimetableButtonClicked(View v){


        HashSet<Integer> checkedStations = adapter.getCheckedStations();

        // Nothing is started when no station is checked.
        if (checkedStations.size() == 0) {
            return;
        }

        // Converting back to int array.
        int[] station_ids_int = new int[checkedStations.size()];
        // HashSet iteration order is unspecified, so the ids array is in no particular order.
        int j = 0;
        for (Integer station_id : checkedStations) {
            station_ids_int[j++] = station_id;
        }

        Intent i = new Intent();
        i.setClassName("selrodex.metrarail", "selrodex.metrarail.screens.ViewSchedule");
        i.putExtra("selrodex.metrarail.line.short", line_short);
        i.putExtra("selrodex.metrarail.line.long", line_long);
        i.putExtra("selrodex.metrarail.line.color", line_color);
        i.putExtra("selrodex.metrarail.stations.ids", station_ids_int);
        // The spinner items come from string-array resources, so the selected item is cast to
        // String.
        i.putExtra("selrodex.metrarail.day", (String) daySpinner.getSelectedItem());
        i.putExtra("selrodex.metrarail.direction", (String) directionSpinner.getSelectedItem());
        startActivity(i);

    }


    /*
     * 
     *  Adapter for maintaining checkboxes when scrolling off screen.
     *  Also used for (un)checking all, since we have access to this set.
     *
     */
    private class CustomCheckboxAdapter extends ArrayAdapter<Station> {


        private final Context context;
        private final ArrayList<Station> stationsList;
        private final HashSet<Integer> checkedStations;
        private boolean selectAll = true;

        public CustomCheckboxAdapter(Context context,
                ArrayList<Station> objects, HashSet<Integer> checkedStations) {

            super(context, R.layout.select_stations_row_layout, objects);

            this.context = context;
            stationsList = objects;
            this.checkedStations = checkedStations;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so checked state lives only in checkedStations,
            // never in the views.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Use station id as key
            final int station_id = stationsList.get(position).getId();
            
            // Hook into layout file
            CheckBox checkbox = (CheckBox) inflater.inflate(
                    R.layout.select_stations_row_layout, parent, false);

            checkbox.setText(stationsList.get(position).getName());
            // The station id is stored as the view id so the shared listener can read it back from
            // buttonView.
            checkbox.setId(station_id);
            
            // Add listener to track if checkbox is checked.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(
                        CompoundButton buttonView, boolean isChecked) {


                    if (isChecked) {
                        checkedStations.add(buttonView.getId());

                    }
                    else {
                        checkedStations.remove(buttonView.getId());
                    }
                }
            });

            // Check box if already in list.
            if (checkedStations.contains(station_id)) {
                checkbox.setChecked(true);
            }

            return checkbox;
        }

        /*
         * Adds all stations to checkedStations if selectAll is true
         * Else clears them, and vice versa
         */
        public void checkAllStations() {
            // Alternates between checking all and clearing all, with the first call checking all.
            // notifyDataSetChanged rebuilds the rows from the set.
            if (selectAll) {
                for (Station s : stationsList) {
                    checkedStations.add(s.getId());
                }
            }
            else {
                checkedStations.clear();
            }

            notifyDataSetChanged();

            selectAll = !selectAll;
        }


        public HashSet<Integer> getCheckedStations() {
            return checkedStations;
        }

    }





    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        HashSet<Integer> checkedStations = adapter.getCheckedStations();
        // Bundle stores integer lists but not sets, so the set is copied into an ArrayList under
        // the key read back in onRestoreInstanceState.
        ArrayList<Integer> checkedStationsArray = new ArrayList<Integer>(checkedStations);
        savedInstanceState.putIntegerArrayList("selrodex.metrarail.stations.selected", checkedStationsArray);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // If restored instance contains saved state of selected stations
        if (savedInstanceState.containsKey("selrodex.metrarail.stations.selected")) {
            ArrayList<Integer> pre_checked_stations_array_list =
                    savedInstanceState.getIntegerArrayList("selrodex.metrarail.stations.selected");
            // This runs after onCreate, so the set exists and is the adapter's checked set.
            // Restored ids replace the defaults, so a station the user unchecked stays unchecked.
            pre_checked_stations.clear();
            pre_checked_stations.addAll(pre_checked_stations_array_list);
        }

    }
}
