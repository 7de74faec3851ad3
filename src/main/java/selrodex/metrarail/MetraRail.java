/*
 * Hosts the home screen. On creation it loads saved favorites into the shared static
 * FavoritesHelper and shows a dialog when today is a holiday. Each resume clears the favorites
 * panel and rebuilds it from that helper, giving every favorite an icon and a button. The button
 * opens station details or a timetable, passing the favorite's fields as intent extras. Three
 * button handlers open line selection, station selection and the map, and createDatabaseObject
 * builds and opens the helper kept in myDbHelper.
 */
package selrodex.metrarail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import selrodex.metrarail.data.AlertManager;
import selrodex.metrarail.data.DataBaseHelper;
import selrodex.metrarail.data.Favorite;
import selrodex.metrarail.data.FavoriteStation;
import selrodex.metrarail.data.FavoriteTimetable;
import selrodex.metrarail.data.FavoritesHelper;
import selrodex.metrarail.data.HolidayHelper;
import selrodex.metrarail.screens.MetraMap;
import selrodex.metrarail.screens.SelectLine;
import selrodex.metrarail.screens.SelectStationTabHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class MetraRail extends Activity {
	/**
	 * Static, so it is shared across activities; it stays null until createDatabaseObject has run.
	 */
	public static DataBaseHelper myDbHelper; //the database accessor
	public static AlertManager alertManager;
	/**
	 * Created eagerly and shared, so other screens that change favorites are seen here on the next
	 * resume.
	 */
	public static FavoritesHelper favorites = new FavoritesHelper();
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_v2);
        // Runs before the first onResume in the activity lifecycle, so the panel is first built
        // from loaded data.
        favorites.loadFavorites(this.getApplicationContext());
        HolidayHelper.Holiday currentHoliday = HolidayHelper.isMetraHoliday(Calendar.getInstance());
        // NONE means no dialog; a recreated activity runs onCreate again and shows the dialog
        // again.
        if (currentHoliday != HolidayHelper.Holiday.NONE) {
        	new AlertDialog.Builder(this)
				.setTitle(getString(R.string.its_holiday))
				.setMessage("Today is " + HolidayHelper.getHolidayString(this, currentHoliday) + ", a Metra holiday! Holiday schedules are in effect.")
				.setNeutralButton(getString(R.string.got_it), null).show();
        }
    }
    
    /*
     * Refresh the favorites panel whenever this activity resumes.
     */
    @Override
    public void onResume() {
    	// Clearing first keeps repeated resumes from appending duplicate rows to the panel.
    	LinearLayout favorites_drawer = (LinearLayout)findViewById(R.id.favorites_panel);
    	favorites_drawer.removeAllViews();
    	loadFavorites();
    	super.onResume();
    }
    
    /**
     * Creates the sqlite3 database object.
     */
    public static void createDatabaseObject(Context ctx) {
    	myDbHelper = new DataBaseHelper(ctx);
        try {
        	myDbHelper.createDataBase();
         } catch (IOException ioe) {
         	// Turns the checked IOException into an unchecked Error, so the static method declares
         	// no checked exception.
         	throw new Error("Unable to create database");
         }
         try {
         	myDbHelper.openDataBase();
         } catch(SQLException sqle){
         	throw sqle;
         }
    }
    public void timetablesButtonClicked(View v) {
    	startActivity(SelectLine.class);
    }
    public void stationsButtonClicked(View v) {
    	startActivity(SelectStationTabHost.class);
    }
    public void mapButtonClicked(View v) {
    	startActivity(MetraMap.class);
    }
    
    private void loadFavorites() {
    	LinearLayout favoritesPanel = (LinearLayout)findViewById(R.id.favorites_panel);
    	ArrayList<Favorite> favorites = MetraRail.favorites.getFavorites();
    	// With no favorites the panel holds a single placeholder text instead of rows.
    	if (!MetraRail.favorites.areThereAnyFavorites()) {
    		TextView noFavoritesText = new TextView(this);
    		noFavoritesText.setText(R.string.no_favorites);
    		favoritesPanel.addView(noFavoritesText);
    	}
    	else {
	    	// Each favorite becomes one horizontal row: an icon sized to its content, then a
	    	// button filling the remaining width.
	    	for (int i = 0; i < favorites.size(); i++) {
	    		final Favorite favorite = favorites.get(i);
	    		LinearLayout ll = new LinearLayout(this);
	    		ll.setOrientation(LinearLayout.HORIZONTAL);
	    		ImageView favoriteIcon = new ImageView(this);
	    		favoriteIcon.setLayoutParams(new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT, 17));
	    		favoriteIcon.setAdjustViewBounds(false);
	    		favoriteIcon.setImageResource(favorite.getIconResource());
	    		favoriteIcon.setPadding(3, 3, 3, 3);
	    		ll.addView(favoriteIcon, new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	    		
	        	Button b = new Button(this);
	        	b.setText(favorite.name);
	    		// The favorite is final so the anonymous listener can capture the one for its own
	    		// row.
	    		b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//Launches the station details or the timetable stored in this favorite
						Intent i = new Intent();
						// The subtype decides the target screen; a station passes only its name,
						// while a timetable passes line, direction, day and station ids.
						if (favorite instanceof FavoriteStation) {
			        		i.setClassName("selrodex.metrarail","selrodex.metrarail.screens.StationDetailsTabHost");
			        		i.putExtra("selrodex.metrarail.station.name", favorite.name);
		        		} else if (favorite instanceof FavoriteTimetable) {
		        			FavoriteTimetable favTimetable = (FavoriteTimetable)favorite;
				        	i.setClassName("selrodex.metrarail","selrodex.metrarail.screens.ViewSchedule");
							i.putExtra("selrodex.metrarail.line.short",favTimetable.line_short);
							i.putExtra("selrodex.metrarail.line.long",favTimetable.line_long);
							i.putExtra("selrodex.metrarail.direction",favTimetable.direction);
		        			i.putExtra("selrodex.metrarail.day",favTimetable.day);
		        			i.putExtra("selrodex.metrarail.stations.ids",favTimetable.station_ids);
		        		}
			        	startActivity(i);
					}
	        	});
	    		ll.addView(b, new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    		
	    		favoritesPanel.addView(ll);
	    	}
    	}
    }
    
    /*
     * Called from within onClick methods of the buttons on the initial screen. Accepts the class of the activity
     * intended to be launched.
     */
    private void startActivity(Class<?> cls) {
		// Overloads Activity.startActivity with a Class argument; the call below resolves to the
		// framework's Intent version.
		Intent i = new Intent(this,cls);
		startActivity(i);
    }
}
