/*
 * Builds a timetable for one line, direction and day type. It reads these and the chosen station
 * ids from the intent, maps direction and day to the numeric codes the database query takes, and
 * fills two side-by-side tables: station names on the left, and one column of stop times per train
 * on the right. When the shared alert manager lists delayed trains for the line, it adds a status
 * row, alert colouring and tap-to-open alert dialogs; trains running now are shaded. The menu
 * saves the timetable as a named favorite through a text-entry activity whose result arrives in
 * onActivityResult, or removes it after confirmation; both paths act on this_timetable_favorite.
 */
package selrodex.metrarail.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.Alert;
import selrodex.metrarail.data.FavoriteTimetable;
import selrodex.metrarail.data.HolidayHelper;
import selrodex.metrarail.data.Station;
import selrodex.metrarail.data.Train;
import selrodex.metrarail.util.AlertsForTrainDialogFragment;
import selrodex.metrarail.util.TextEntryActivity;

import java.util.Calendar;

/* This activity displays the text schedule for trains for a specific line, 
   direction, and day as selected by the user. */
public class ViewSchedule extends Activity {
	
	//The maximum size for up/down arrows
	private static int MAX_ROW_HEIGHT;
	private final static int TIMETABLE_FONT_SIZE = 14;

	Train[] trains = null;
	
	private FavoriteTimetable this_timetable_favorite;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
        setContentView(R.layout.view_schedule); 
        // Converts 18sp to pixels for the current screen, for example 36 px at a scaled density of
        // 2.0. The field is static and is recomputed on every onCreate.
        MAX_ROW_HEIGHT = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		
        //Get the selected line, direction, and day. Create a new myDbHelper object if necessary. 
        Intent starting_intent = getIntent();
        Bundle b = starting_intent.getExtras();
        String line_short = b.getString("selrodex.metrarail.line.short");
        String line_long = b.getString("selrodex.metrarail.line.long");
        String direction = b.getString("selrodex.metrarail.direction");
        String day = b.getString("selrodex.metrarail.day");
        int[] station_ids = b.getIntArray("selrodex.metrarail.stations.ids");
        // Built here as well as with the menu: a recreated screen receives the entered name before
        // its menu is built.
        this_timetable_favorite = new FavoriteTimetable(line_short, line_long, station_ids, day, direction);
        
        // 0 = inbound (to Chicago), 1 = outbound
        int outbound;
        // An exact, case-sensitive match. Any other direction string, however spelled, is treated
        // as outbound (1).
        if(direction.equals("To Chicago"))
        	outbound = 0;
    	else
        	outbound = 1;
        
        // 1 = weekday, 2 = Saturday, 3 = Sunday/holiday
        int day_int;
        // Any day string other than "Weekday" or "Saturday" maps to 3.
        if(day.equals("Weekday"))
        	day_int = 1;
    	else if(day.equals("Saturday"))
    		day_int = 2;
    	else
    		day_int = 3;
        
        // The shared helper is rebuilt here whenever it is null, so the query below always has one
        // to use.
        if(MetraRail.myDbHelper == null) {
        	MetraRail.createDatabaseObject(getApplicationContext());
        	Log.d("viewschedule", "Re-creating database object."); 
        }

        // A null result means there is no schedule to show; the branch at the "trains != null"
        // check then writes only the "No trains" header.
        trains = MetraRail.myDbHelper.getTrains(line_short, outbound, day_int, station_ids);
        
        //If there are alert listings for the selected line, if any of the trains are delayed then add an alert bar to the left of schedule
        SparseArray<Alert> alerts = null;
        boolean scheduleHasAlerts = false;
        // With no alert manager, alerts stays null and scheduleHasAlerts stays false, so every
        // later alerts.get call, all guarded by that flag, is skipped.
        if(MetraRail.alertManager != null) {
        	alerts = MetraRail.alertManager.getAlertedTrainsByLine(line_short);
        	if(alerts.size() > 0 && trains != null) {
		        for(Train train : trains) {
		        	// alerts != null guaranteed if size > 0
		        	if(alerts.get(train.getNumber()) != null) {
		        		scheduleHasAlerts = true;
		        		// popup tip
		        		(new AlertDialog.Builder(this))
		                	.setTitle(getString(R.string.trains_delayed_title))
		                	.setMessage(getString(R.string.trains_delayed_body))
		                	.setNeutralButton(getString(R.string.got_it), null).show();
		        		break;
		        	}
		        }
        	}
        }
        
        TextView view_schedule_header = (TextView) findViewById(R.id.view_schedule_header);
        
        if(trains != null) {
        	view_schedule_header.setText("Schedule for " + line_long + " on " + day + " " + direction); 
        	
        	//Get a reference to the tables in the view_schedule layout
        	TableLayout station_table = (TableLayout) findViewById(R.id.station_table);
        	TableLayout trains_table = (TableLayout) findViewById(R.id.trains_table);
        	
        	//Set up the Station names table
        	TableRow train_num_row_left = new TableRow(this);
        	
        	// add alert status row - if applicable
        	if(scheduleHasAlerts) {
	        	// The left-hand header rows are added in the order optional Status, Train # and
	        	// Bikes. This matches the order the right-hand header rows are added after the
	        	// train loop, so the two tables line up row for row.
	        	TableRow alert_status_row_left = new TableRow(this);
        	
	        	TextView alert_label = new TextView(this);
	        	alert_label.setText("Status");
	        	alert_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMETABLE_FONT_SIZE);
	        	alert_label.setPadding(25, 3, 5, 3);
	        	alert_label.setGravity(Gravity.RIGHT);
	        	alert_label.setTextAppearance(this, R.style.bold);
	        	alert_status_row_left.addView(alert_label);
	        
	        	station_table.addView(alert_status_row_left, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        	}
        	
        	TextView train_num_label = new TextView(this);
        	train_num_label.setText("Train #");
        	train_num_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMETABLE_FONT_SIZE);
        	train_num_label.setPadding(25, 3, 5, 3);
        	train_num_label.setGravity(Gravity.RIGHT);
        	train_num_label.setTextAppearance(this, R.style.bold);
        	train_num_row_left.addView(train_num_label);
        
        	station_table.addView(train_num_row_left, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        	
        	TableRow left_row = new TableRow(this);
        	TextView bikesLabel = new TextView(this);
        	bikesLabel.setText("Bikes");
        	bikesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMETABLE_FONT_SIZE);
        	bikesLabel.setPadding(25, 3, 5, 3);
        	bikesLabel.setGravity(Gravity.RIGHT);
        	bikesLabel.setTextAppearance(this, R.style.bold);
        	left_row.addView(bikesLabel);
        	station_table.addView(left_row, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        	
        	// set up to track alert statuses if there are route alerts for this line
        	TableRow alert_status_row = null;
        	if(scheduleHasAlerts) {
        		// The status row exists only when scheduleHasAlerts is true. Each later use is
        		// guarded by the same flag.
        		alert_status_row = new TableRow(this);
        	}
        	TableRow train_num_row = new TableRow(this);
        	TableRow bikes_row = new TableRow(this);
        	TextView numberCell = new TextView(this);
        	TextView bikesCell = new TextView(this);
        	
        	//Get the current time and day information
        	final int cur_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        	final int cur_min = Calendar.getInstance().get(Calendar.MINUTE);
        	// Hour and minute are not zero-padded, so 9:05 becomes "9:5" before it is passed to
        	// isTrainActive.
        	final String current_time_str = Integer.toString(cur_hour) + ":" + Integer.toString(cur_min);
        	// determine if it is a weekday, saturday, or sunday (holiday)
        	final Calendar c = Calendar.getInstance();  
        	int day_of_week = c.get(Calendar.DAY_OF_WEEK);  
        	final int metraDay;
        	// Uses the same 1/2/3 codes as day_int, but from today's date rather than the chosen
        	// schedule, so active shading reflects today's service. A recognised holiday on any
        	// weekday counts as Sunday service (3).
        	if (day_of_week == Calendar.SUNDAY || HolidayHelper.isMetraHoliday(c) != HolidayHelper.Holiday.NONE)
        		metraDay = 3;
        	else if (day_of_week == Calendar.SATURDAY)
        		metraDay = 2;
        	else
        		metraDay = 1;
        	
        	//Set up the top row of the train schedules table
        	for(Train this_train : trains) {
        		boolean trainHasAlert = false;
        		TextView alert_status_label = null;
        		if(scheduleHasAlerts) {
	        		alert_status_label = new TextView(this);
	        		Alert thisAlert = alerts.get(this_train.getNumber());
	        		if(thisAlert != null) {
	        			alert_status_label.setTextAppearance(this, R.style.bold);
			        	alert_status_label.setText("DLY");
			        	// Attaching the alert to the train is what later makes getAlerts non-null
			        	// for this train when its stop cells are coloured and made clickable.
			        	this_train.addAlert(thisAlert);
			        	trainHasAlert = true;
	        		} else {
	        			alert_status_label.setTextAppearance(this, R.style.black);
	        			alert_status_label.setText(" ");
	        		}
		        	alert_status_label.setGravity(Gravity.CENTER);
		        	alert_status_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMETABLE_FONT_SIZE);
		        	alert_status_label.setPadding(5, 3, 5, 3);
        		}
        		
        		numberCell = new TextView(this);
	        	numberCell.setText("#" + Integer.toString(this_train.getNumber()));
	        	numberCell.setGravity(Gravity.CENTER);
	        	numberCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMETABLE_FONT_SIZE);
	        	numberCell.setTextAppearance(this, R.style.black);
	        	numberCell.setPadding(5, 3, 5, 3);
	        	
	        	bikesCell = new TextView(this);
	        	bikesCell.setText(Integer.toString(this_train.getBikes()));
	        	bikesCell.setGravity(Gravity.CENTER);
	        	bikesCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMETABLE_FONT_SIZE);
	        	bikesCell.setTextAppearance(getApplicationContext(), R.style.black);
	        	bikesCell.setPadding(5, 3, 5, 3);
	        	
	        	//Denote active trains with a particular background color. Denote trains with alerts with a particular color over that.
	        	if(this_train.isTrainActive(current_time_str, metraDay) && trainHasAlert == false) {
	        		// alert_status_label is only created when scheduleHasAlerts is true, so the
	        		// guard prevents a null dereference.
	        		if(scheduleHasAlerts) alert_status_label.setBackgroundResource(R.color.active_train);
	        		numberCell.setBackgroundResource(R.color.active_train);
	        		bikesCell.setBackgroundResource(R.color.active_train);
	        	} else if(trainHasAlert == true) {
	        		if(scheduleHasAlerts) alert_status_label.setBackgroundResource(R.color.alert_train);
	        		numberCell.setBackgroundResource(R.color.alert_train);
	        		bikesCell.setBackgroundResource(R.color.alert_train);
	        	}
	        		
	        	if(scheduleHasAlerts) alert_status_row.addView(alert_status_label);
	        	
	        	train_num_row.addView(numberCell); 
	        	
	        	bikes_row.addView(bikesCell);
	        }
        	
        	// Header rows are appended after the loop, so each row already holds one cell per
        	// train, in the same order as the stop columns below.
        	if(scheduleHasAlerts) {
        		trains_table.addView(alert_status_row, new TableLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	}
        	trains_table.addView(train_num_row, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	trains_table.addView(bikes_row, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        		
        	//Go through the schedule data for each stop on the line and display time data. Denote active trains with a particular color.
        	Station this_station;
        	Train this_train;
        	// One row is added per station, in the order of this array. row_number counts those
        	// rows from 0, so even rows (the first, third, and so on) get the alternating shade.
        	Station[] stations = MetraRail.myDbHelper.getStationNamesById(station_ids);
            int row_number = 0;
        	// Each station adds one row to the left table and one matching row of stop cells to
        	// the right table, so row_number always equals i.
        	for(int i = 0; i < stations.length; i++) {
        		this_station = stations[i];
        		TableRow stationRowLeft = new TableRow(this);
        		TextView stationLabel = new TextView(this);
        		stationLabel.setText(this_station.getName());
        		stationLabel.setTextAppearance(getApplicationContext(), R.style.bold);
        		stationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMETABLE_FONT_SIZE);
        		stationLabel.setPadding(2, 3, 2, 3);
        		ImageView arrow = new ImageView(this);
        		// An up arrow marks inbound (toward Chicago) and a down arrow marks outbound,
        		// matching the outbound code set earlier.
        		if(outbound == 0)
        			arrow.setImageResource(R.drawable.up);
        		else
        			arrow.setImageResource(R.drawable.down);
        		arrow.setAdjustViewBounds(true);
        		// Capping the arrow at MAX_ROW_HEIGHT keeps the image from making the left row
        		// taller than the time cells beside it.
        		arrow.setMaxHeight(MAX_ROW_HEIGHT);
        		arrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        		stationRowLeft.addView(arrow);
        		if((row_number % 2) == 0)
    				stationRowLeft.setBackgroundResource(R.color.row_alternating_bkgd);
        		stationRowLeft.addView(stationLabel);
        		
        		station_table.addView(stationRowLeft, new TableLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				
        		TableRow stopRow = new TableRow(this);
        		for(int k=0; k<trains.length; k++) {
        			this_train = trains[k];
        			TextView stopCell = new TextView(this);
        			stopCell.setGravity(Gravity.CENTER);
        			
        			if(this_train.doIStopAtThisStation(this_station.getId())) {
        				String time = this_train.getStopTime(this_station.getId());
        				try {
        					// Converts a 24-hour "H:MM" time to 12-hour text, with bold marking
        					// hours of 12 and later. Examples: "13:45" becomes bold "1:45",
        					// "12:10" stays bold "12:10", "0:30" becomes regular "12:30", and
        					// "24:15" becomes bold "12:15".
        					String[] h_m = time.split(":");
        					int hour = Integer.parseInt(h_m[0]);
        					
        					if(hour >= 12)
        						stopCell.setTextAppearance(getApplicationContext(), R.style.bold);
        					else
        						stopCell.setTextAppearance(getApplicationContext(), R.style.black);
        					
        					if(hour > 12) {
        						hour -= 12;
        						h_m[0] = Integer.toString(hour);
        					}
        					if (hour == 0) {
        						hour = 12;
        						h_m[0] = Integer.toString(hour);
        					}
        					stopCell.setText(h_m[0] + ":" + h_m[1]);
        				} catch(Exception e) {
                            // Text that does not parse, such as a time with no colon (which fails
                            // on h_m[1]), is shown unchanged in regular style.
                            stopCell.setTextAppearance(getApplicationContext(), R.style.black);
                            stopCell.setText(time);
                        }
        			} else {
        				// A dash marks a train that does not stop at this station.
        				stopCell.setText("-");
        			}
        			stopCell.setPadding(6, 3, 6, 3);
        			stopCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMETABLE_FONT_SIZE);
        			
        			// Background priority is alert, then active, then plain striping. The "altbkd"
        			// variants keep even rows visibly striped under the alert or active colour.
        			if(this_train.getAlerts() != null) {
        				//An alerted train will be colored if there is an alert for it on the route. Otherwise nothing is colored.
        				if((row_number % 2) == 0) 
    						stopCell.setBackgroundResource(R.color.alert_train_altbkd);
        				else
        					stopCell.setBackgroundResource(R.color.alert_train);
        				
        				// Copied into a final local so each listener captures this column's train
        				// number rather than the loop variable. Only alerted cells get a click
        				// handler.
        				final int train_no = this_train.getNumber();
        			    stopCell.setOnClickListener(new View.OnClickListener() {
        			        public void onClick(View v) {
        			            FragmentTransaction ft = getFragmentManager().beginTransaction();
        			            // Putting the dialog transaction on the back stack lets Back
        			            // dismiss the dialog by popping the transaction.
        			            ft.addToBackStack(null);
        			            
        			            //Create and show the dialog for this alert.
        			        	AlertsForTrainDialogFragment.newInstance(train_no, line_short).show(ft, "dialog");
        			        }
        			    });
        			
        			} else if(this_train.isTrainActive(current_time_str, metraDay)) {
        				if((row_number % 2) == 0) 
    						stopCell.setBackgroundResource(R.color.active_train_altbkd);
        				else
        					stopCell.setBackgroundResource(R.color.active_train);
        			} else {
        				if((row_number % 2) == 0)
    						stopCell.setBackgroundResource(R.color.row_alternating_bkgd);
        			}
        			stopRow.addView(stopCell);
        		}
        		trains_table.addView(stopRow, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    			// Advanced once per station row, so stripes alternate consistently in both tables.
    			row_number++;
        	}
        	//Get the scroll views
        	final ScrollView stations_scroll_view = (ScrollView) findViewById(R.id.station_scroll_view);
        	final ScrollView trains_view = (ScrollView) findViewById(R.id.trains_view);
        	
        	//Synchronize the scrolling between both views
        	stations_scroll_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The current offset of the station list is copied to the train table. On
					// release, both views are set to the same offset so they end aligned.
					int x = stations_scroll_view.getScrollX(); 
					int y = stations_scroll_view.getScrollY(); 
					
				    switch (event.getAction()) {
			            case MotionEvent.ACTION_MOVE:
			            case MotionEvent.ACTION_DOWN:
			            	trains_view.scrollTo(x, y);
			            	// Returning false on down and move lets the station list go on
			            	// handling the scroll gesture itself. The release is consumed once the
			            	// offsets are synced.
			            	return false;
			            case MotionEvent.ACTION_UP:
			                trains_view.scrollTo(x, y);
			                stations_scroll_view.scrollTo(x, y);
			                return true;
				    }
				    return false;
				}
        	});
        	trains_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches on the train table are not consumed and are not copied back, so
					// scrolling it moves only that view.
					return false;
				}
			});
        	
        }
        else {
        	view_schedule_header.setText("No trains for " + line_long + " on " + day + " " + direction +  "!");
        }
    }
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	//Inflate the menu item
    	MenuInflater inflater = getMenuInflater();
    	
    	// Get the data from last screen
        Intent starting_intent = getIntent();
        Bundle b = starting_intent.getExtras();
        String line_short = b.getString("selrodex.metrarail.line.short");
        String line_long = b.getString("selrodex.metrarail.line.long");
        String direction = b.getString("selrodex.metrarail.direction");
        String day = b.getString("selrodex.metrarail.day");
        int[] station_ids = b.getIntArray("selrodex.metrarail.stations.ids");
        
    	// Each menu build replaces the favorite object with a fresh one from the same extras, so
    	// the bookmark choice is checked against the values the screen was opened with.
    	this.this_timetable_favorite = new FavoriteTimetable(line_short, line_long, station_ids, day, direction);   		
    	
        if(MetraRail.favorites.isFavorite(this.this_timetable_favorite))
        	inflater.inflate(R.menu.unbookmark_activity, menu);
        else
        	inflater.inflate(R.menu.bookmark_activity, menu);
    	
    	return super.onCreateOptionsMenu(menu);
	}
	
	 public boolean onOptionsItemSelected(MenuItem item) {
		    boolean handled = false;
		    
	    	// Kept so the confirmation listener below can save favorites and rebuild the menu from
	    	// inside its anonymous class.
	    	final ViewSchedule schedule = this;
		    
	        // Handle item selection
	        switch (item.getItemId()) {
	            case R.id.action_bookmark:
	            	Intent name_entry_box = new Intent(this, TextEntryActivity.class);
	            	// The timetable's toString is offered as the default name in the entry screen.
	            	// Request code 1 must match the check in onActivityResult.
	            	name_entry_box.putExtra("value", this.this_timetable_favorite.toString());
	    			startActivityForResult(name_entry_box, 1);
	                handled = true;
	            	break;
	            case R.id.action_unbookmark:
	            	new AlertDialog.Builder(this)
	        	    .setTitle("Are you sure?")
	        	    .setMessage("Remove this timetable from favorites?")
	        	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        	        @Override
	        	        public void onClick(DialogInterface dialog, int which) {
	        	        	// The removal is saved and the menu rebuilt only when the user answers
	        	        	// Yes. No just closes the dialog.
	        	        	MetraRail.favorites.removeFavorite(ViewSchedule.this.this_timetable_favorite);
	        	        	
	        	        	MetraRail.favorites.save(schedule);
	        	        	schedule.invalidateOptionsMenu();
	        	        }
	        	    }).setNegativeButton("No", null).show();
	            	
	                handled = true;
	                break;
	            default:
	                handled = super.onOptionsItemSelected(item);
	                break;
	        }
	        
	        return handled;
		}

	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Results for other request codes, or a cancelled entry, are ignored. A null or empty
	    	// name adds nothing, so the timetable stays unbookmarked.
	    	if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
	    		String value = data.getStringExtra("value");
	    		
	    		if(value != null && value.length() > 0) {
	    			// The name is set on the object built in onCreate or onCreateOptionsMenu
	    			// before that object is added and saved.
	    			this.this_timetable_favorite.name = value;
	    			MetraRail.favorites.addFavorite(this.this_timetable_favorite);
	            	// The favorite is saved before the menu is invalidated, so the rebuilt menu's
	            	// isFavorite check sees it and shows the unbookmark action.
	            	MetraRail.favorites.save(this);
	            	invalidateOptionsMenu();
	    		}
	    	}
	    }
}
