package selrodex.metrarail.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.HolidayHelper;
import selrodex.metrarail.data.Line;
import selrodex.metrarail.data.Station;
import selrodex.metrarail.data.Train;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

public class StationDetailsNextTrainsFragment extends Fragment {
	
	View rootView = null;
	Station[] stations = null;
	private static final LinearLayout.LayoutParams wrapContentLayoutParams 
        = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
	
	private ArrayList<TableRow> toChicagoTrains = new ArrayList<TableRow>();
	private ArrayList<TableRow> fromChicagoTrains = new ArrayList<TableRow>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		// Fields are filled here; updateNextTrains runs from onResume, which follows onCreateView,
		// so rootView and stations are set before it reads them.
		rootView = inflater.inflate(R.layout.station_details_nexttrains_fragment,container, false);
		
		// The shared database helper can be null when this fragment is created, so it is rebuilt
		// before any lookup below.
		if (MetraRail.myDbHelper == null) {
			MetraRail.createDatabaseObject(this.getActivity());
			Log.d("stationdetails", "Re-creating database object.");
		}

    	Bundle bundle = getArguments();
    	// The fragment must be given arguments holding "station_name"; getArguments returns null
    	// otherwise.
    	String stationName = bundle.getString("station_name");
    	
    	stations = MetraRail.myDbHelper.getStationsByName(stationName);
    	
    	// Every later step reads stations[0], so the lookup must return at least one station.
    	if (stations[0].getMultiLine()) {
    		((TextView) rootView.findViewById(R.id.to_chicago_label)).setText("Arrivals");
			((TextView) rootView.findViewById(R.id.from_chicago_label)).setText("Departures");
    	}
    	
		return rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		updateNextTrains();
	}
	
	/*
	 * Loops through all trains stopping at this station and adds
	 * them to the table.
	 */
	public void updateNextTrains() {
		
		Calendar today = Calendar.getInstance();
		
		int day = today.get(Calendar.DAY_OF_WEEK);
		
		/* Getting the current day, and pre-processing to figure out what
		 * type of day it is: weekday (1), Saturday (2), or Sunday/holiday (3)
		 */
		if (day == Calendar.SATURDAY) {
			// Day codes passed to the queries: 1 weekday, 2 Saturday, 3 Sunday or holiday.
			day = 2;
		} else if (day != Calendar.SUNDAY && HolidayHelper.isMetraHoliday(today) == HolidayHelper.Holiday.NONE) {
			day = 1;
		} else {
			day = 3;
		}
		
		// Minutes since midnight, e.g. 14:30 gives 870.
		int curTimeInMins = (today.get(Calendar.HOUR_OF_DAY) * 60) + today.get(Calendar.MINUTE);
		
		/* Printing the current day and time to the layout 
		 * 
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("E h:mm aa", Locale.US);
		String date_full = sdf.format(today.getTime());
		((TextView)rootView.findViewById(R.id.date)).setText(date_full);
				
		/* Querying database for all trains which are both operating on this
		 * given day, and stop at this station.
		 * 
		 * Does different things depending on whether this is a station
		 * that serves multiple lines or just one.
		 */
		LinkedHashMap<String, Line> trainLines = new LinkedHashMap<String, Line>();
		Train[] nextTrains;
		int i = 0;
		
		if (this.stations[0].getMultiLine()) {
			// The terminal's trains are asked for line by line, then merged in order of their
			// time at the terminal.
			ArrayList<Train> terminalTrains = new ArrayList<Train>();
			for (Station thisStation : this.stations) {
				Train[] lineTrains = MetraRail.myDbHelper.getTrainsStoppingAtTerminalStation(thisStation.getTrain_line(), day);
				if (lineTrains != null) terminalTrains.addAll(Arrays.asList(lineTrains));
			}
			Collections.sort(terminalTrains);
			nextTrains = terminalTrains.isEmpty() ? null : terminalTrains.toArray(new Train[0]);
			// trainLines is filled only on this multi-line path, which is also the only path that
			// reads it.
			trainLines = MetraRail.myDbHelper.getTrainLinesHashMap(false);
		} else {
			nextTrains = MetraRail.myDbHelper.getTrainsStoppingAtStation(this.stations[0].getId(), this.stations[0].getTrain_line(), day);
		}
		
		TableLayout nextTrainsToChicagoTable = (TableLayout) rootView.findViewById(R.id.next_trains_to_chicago_table);
		TableLayout nextTrainsFromChicagoTable = (TableLayout) rootView.findViewById(R.id.next_trains_from_chicago_table);
		
		/*
		 * Remove the previously added rows from the tables in the layout.
		 */
		for (i = 0; i < this.toChicagoTrains.size(); i++) {
			nextTrainsToChicagoTable.removeView(this.toChicagoTrains.get(i));
		}
		for (i = 0; i < this.fromChicagoTrains.size(); i++) {
			nextTrainsFromChicagoTable.removeView(this.fromChicagoTrains.get(i));
		
		}
		this.fromChicagoTrains.clear();
		this.toChicagoTrains.clear();
		
		/*
		 * If no trains, print "no trains in the next 3 hours"
		 */
		if (nextTrains == null) {
			TableRow row = new TableRow(getActivity());
			TextView errorTextView = new TextView(getActivity());
			errorTextView.setText("No trains in the next 3 hours!");
			row.addView(errorTextView);
			nextTrainsFromChicagoTable.addView(row);
			this.fromChicagoTrains.add(row);
			
			row = new TableRow(getActivity());
			errorTextView = new TextView(getActivity());
			errorTextView.setText("No trains in the next 3 hours!");
			row.addView(errorTextView);
			nextTrainsToChicagoTable.addView(row);
			this.toChicagoTrains.add(row);
			
		} else {
			
			String[] stopTimeTokenized;
			String stopTime, s;
			TableRow.LayoutParams rowLayoutParams;
			TextView trainLabel;
			TableRow train_row;
			TextView etaLabel;
			
			/* For each train in our list of trains stopping at this station,
			 * add the text to the table. 
			 */
			int left_col_i = 0, right_col_i = 1;
			for (Train thisTrain: nextTrains) {
									
				/* Getting stop time */
				if (this.stations[0].getMultiLine()) {
					// Minutes are not zero-padded here, e.g. 7 and 5 give "7:5"; the padding below
					// repairs this.
					stopTime = Integer.toString(thisTrain.getChi_stop_hr()) + ":" 
								+ Integer.toString(thisTrain.getChi_stop_min());
				} else {
					stopTime = thisTrain.getStopTime(this.stations[0].getId());
				}
				
				/* Skip trains that don't stop at this station (terminal trains carry no stops) */
				if (!this.stations[0].getMultiLine() && !thisTrain.doIStopAtThisStation(this.stations[0].getId())) continue;
				
				/* Tokenizing the stop time into each of its elements
				 */
				stopTimeTokenized = stopTime.split(":");						

				// Stop times without exactly one colon are skipped.
				if (stopTimeTokenized.length == 2) {
					
					// Padding runs before the flag check, so "5f" stays as is.
					if (stopTimeTokenized[1].length() == 1) stopTimeTokenized[1] = "0" + stopTimeTokenized[1];
					
					boolean flag_stop = false;
					/* 'f' marks a flag stop */
					if (stopTimeTokenized[1].contains("f")) {
						flag_stop = true;
					}
					
					/*
					 * If the minutes aren't a plain number, keep only the
					 * leading digits ("00" if there are none).
					 */
					
					s = "";
					// Example: "05f" fails to parse, the loop keeps "05"; a value starting with a
					// non-digit becomes "00".
					try {
						Integer.parseInt(stopTimeTokenized[1]);
					} catch (NumberFormatException e) {
						for (i = 0; i < stopTimeTokenized[1].length(); i++) {
							try {
								Integer.parseInt(stopTimeTokenized[1].substring(i,i+1));
								s += stopTimeTokenized[1].substring(i,i+1);
							} catch (NumberFormatException eint) {
								if (s.length() == 0) s = "00";
								break;
							}
						}
						stopTimeTokenized[1] = s;
					}
					
					// Example: "7:05" gives 425.
					int stopTimeMinsSinceMidnight = Integer.parseInt(stopTimeTokenized[0]) * 60 + Integer.parseInt(stopTimeTokenized[1]);
	
					// Trains that stopped up to 15 minutes ago are still listed.
					if (stopTimeMinsSinceMidnight >= curTimeInMins - 15) { 

						
						/* Trains that stop at this station */
						
						train_row = new TableRow(getActivity());
						train_row.setBackgroundResource(R.color.white);
						train_row.setPadding(0, 5, 0, 0);
						
						rowLayoutParams = new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT, 
								TableRow.LayoutParams.WRAP_CONTENT);
						
						rowLayoutParams.setMargins(1, 0, 0, 1);
						
						/*
						 * In order to support each TableRow having multiple column
						 * entries, I am putting LinearLayouts with TextViews
						 * inside inside my TableRows
						 * 
						 * I am using LinearLayout.HORIZONTAL so that my column
						 * entries within the row will just be displayed next
						 * to each other
						 */
						LinearLayout horizontalLayoutTopRow = new LinearLayout(getActivity());
						horizontalLayoutTopRow.setOrientation(LinearLayout.HORIZONTAL);
						
						trainLabel = new TextView(getActivity());
						etaLabel = new TextView(getActivity());
						
						String AM_PM;
						int hour = Integer.parseInt(stopTimeTokenized[0]);
						// Converts 24-hour to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 13 becomes
						// 1 PM.
						if (hour > 12) {
							hour -= 12;
							AM_PM = "PM";
						} else if (hour == 12) {
							AM_PM = "PM";
						} else if (hour == 0) {
							hour = 12;
							AM_PM = "AM";
						} else {
							AM_PM = "AM";
						}
						
						/* Mark flag stops */
						if (flag_stop) AM_PM = AM_PM + " f";
						
						trainLabel.setTextSize(18);
						trainLabel.setTextColor(getResources().getColor(R.color.black));
						trainLabel.setText(Integer.toString(hour) + ":" + stopTimeTokenized[1] + " " + AM_PM);
						trainLabel.setPadding(0, 0, 8, 0);
						horizontalLayoutTopRow.addView(trainLabel, wrapContentLayoutParams);
						
						
						/* ETA calculations for train times */
						int ETA = stopTimeMinsSinceMidnight - curTimeInMins;
						
						/* If ETA is at most 60 minutes and this serves a single line */
						if (ETA <= 60 && !this.stations[0].getMultiLine()) {
							// Above 1 shows minutes, -5 to 1 shows "approaching!", and below -5
							// (down to -15 given the filter above) shows minutes ago.
							if (ETA > 1) {
								
								etaLabel.setText(Integer.toString(ETA) + " min");
	
							} else if (ETA <= 1 && ETA >= -5) {
	
								etaLabel.setText("approaching!");
	
							} else {
								etaLabel.setText(Integer.toString(Math.abs(ETA)) + " min ago");
							}
							horizontalLayoutTopRow.addView(etaLabel, wrapContentLayoutParams);
						} else if (this.stations[0].getMultiLine()) {
							
							/* If we are multi-line, then we actually want to know what line this
							 * train is on, and not the ETA
							 */
							etaLabel.setText(thisTrain.getLine());
							etaLabel.setTextColor(trainLines.get(thisTrain.getLine()).getColorInt());
							horizontalLayoutTopRow.addView(etaLabel, wrapContentLayoutParams);
						}
						
						train_row.addView(horizontalLayoutTopRow);
						
						/* Setting the background color */
						if (thisTrain.getOutbound() == 1) {
							if (right_col_i % 2 == 0) {
								train_row.setBackgroundResource(R.color.white);
							} else {
								train_row.setBackgroundResource(R.color.row_alternating_bkgd);
							}
							
							nextTrainsFromChicagoTable.addView(train_row, rowLayoutParams);
							fromChicagoTrains.add(train_row);
							right_col_i++;
						} else {
							if (left_col_i % 2 == 0) {
								train_row.setBackgroundResource(R.color.white);
							} else {
								train_row.setBackgroundResource(R.color.row_alternating_bkgd);
							}	
							nextTrainsToChicagoTable.addView(train_row, rowLayoutParams);
							toChicagoTrains.add(train_row);
							left_col_i++;
						}
					}
				}
			}
		}
		
	}
}
