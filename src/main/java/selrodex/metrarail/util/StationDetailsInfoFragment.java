/*
 * Fills a table of details for the station named by the station_name argument, using every Station
 * row the database returns for that name. The first row supplies the phone number, parking
 * contact, agent hours and waiting room hours. The line field lists every line when the name
 * matches more than one row. Long presses are then wired up: on the line row only for a
 * single-line station, and on the phone and parking rows only when their text is not "-".
 */
package selrodex.metrarail.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.Station;

public class StationDetailsInfoFragment extends Fragment {
	/**
	 * Set to true in onCreateView when the name matches several rows, and then used to suppress
	 * the timetable shortcut.
	 */
	private boolean multi_line = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.station_details_info_fragment, container, false);
		
		// The shared helper can be null, so it is rebuilt before the query below uses it.
		if (MetraRail.myDbHelper == null) {
			MetraRail.createDatabaseObject(getActivity());
			Log.d("stationdetails", "Re-creating database object.");			
		}
		
		String stationName = getArguments().getString("station_name");
		// Holds one Station per line serving this name; the code below reads stations[0], so it
		// needs at least one match.
		final Station[] stations = MetraRail.myDbHelper.getStationsByName(stationName);
		
		TextView line = (TextView) rootView.findViewById(R.id.line);
		final TextView phone_number = (TextView) rootView.findViewById(R.id.phone_number);
		final TextView parking_contact = (TextView) rootView.findViewById(R.id.parking_contact);
		TextView agent_hours = (TextView) rootView.findViewById(R.id.agent_hours);
		TextView waiting_room_hours = (TextView) rootView.findViewById(R.id.waiting_room_hours);

		phone_number.setText(stations[0].getPhone_number());
		parking_contact.setText(stations[0].getParking_contact());
		agent_hours.setText(stations[0].getAgent_hours());
		waiting_room_hours.setText(stations[0].getWaiting_room_hours());
		
		// Example: a name matched by two rows shows both long line names, each followed by a
		// newline.
		if (stations.length > 1) {
			// Handle the case where this stop is shared by more than one line.
			multi_line = true;
			String lines = "";
			for (Station this_station : stations) {
				lines += this_station.getTrainLineLong() + "\n";
			}
			line.setText(lines);
		} 
		else {
			line.setText(stations[0].getTrainLineLong());
		}
		
		
		// Only offer the timetable shortcut if there's only one line.
		if (!multi_line) {
			TextView line_label = (TextView) rootView.findViewById(R.id.line_label);
			line_label.setText("Line:\n(Hold for timetable)");
			
			TableRow line_row = (TableRow) rootView.findViewById(R.id.line_row);
			
			line_row.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Opens SelectStations for this single line with the line's short name, long
					// name and colour, and with the station preselected by its id.
					Intent i = new Intent();
					i.setClassName("selrodex.metrarail", "selrodex.metrarail.screens.SelectStations");
					i.putExtra("selrodex.metrarail.line.short", stations[0].getTrain_line());
					i.putExtra("selrodex.metrarail.line.long", stations[0].getTrainLineLong());
					i.putExtra("selrodex.metrarail.line.color", stations[0].getLineColor());
					i.putExtra("selrodex.metrarail.station.selected", stations[0].getId());
					StationDetailsInfoFragment.this.startActivity(i);
					// Returning false reports the long click as not consumed.
					return false;
				}
			});
		}
		
		// Only make phone number / parking contact dialable when we have data.
		if (!phone_number.getText().toString().equals("-")) {
			TextView phone_number_label = (TextView) rootView.findViewById(R.id.phone_number_label);
			phone_number_label.setText("Phone Number:\n(Hold to call)");
			
			TableRow phone_number_row = (TableRow) rootView.findViewById(R.id.phone_number_row);
			
			// Allow phone numbers to be dialed.
			phone_number_row.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// ACTION_DIAL only fills in the dialer and does not place the call. The text
					// is read at press time with dashes stripped, so "555-0100" becomes the tel
					// number "5550100".
					Intent i = new Intent(android.content.Intent.ACTION_DIAL,
							Uri.fromParts("tel", phone_number.getText().toString().replace("-", ""), null));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					StationDetailsInfoFragment.this.startActivity(i);	
					return false;
				}
			});
		}
		
		// Applies the same "-" rule and the same dial action to the parking contact.
		if (!parking_contact.getText().toString().equals("-")) {
			TextView parking_contact_label = (TextView) rootView.findViewById(R.id.parking_contact_label);
			parking_contact_label.setText("Parking Contact:\n(Hold to call)");
			
			TableRow parking_contact_row = (TableRow) rootView.findViewById(R.id.parking_contact_row);
			
			// Allow phone numbers to be dialed.
			parking_contact_row.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					Intent i = new Intent(android.content.Intent.ACTION_DIAL,
							Uri.fromParts("tel", parking_contact.getText().toString().replace("-", ""), null));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					StationDetailsInfoFragment.this.startActivity(i);	
					return false;
				}
			});
		}

		return rootView;
	}
}
