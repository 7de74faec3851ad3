package selrodex.metrarail.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Stores up to 10 recent stations under recentStations1 to recentStations10, with slot 1 the
 * newest. "-1" marks an empty slot.
 */
public class RecentStationsPrefs {
	
	public static ArrayList<String> getRecentStations(Context context) {
		ArrayList<String> results = new ArrayList<String>();
		
		SharedPreferences settings = context.getSharedPreferences("MetraMinder", Context.MODE_PRIVATE);
		
		String temp;
		// Stops at the first empty slot, so the result is the filled slots from newest to oldest.
		for (int i=1; i<11; i++) {
			temp = settings.getString("recentStations" + Integer.toString(i), "-1");
			if (temp.equals("-1")) {
				break;
			}
			results.add(temp);
		}
		
		return results;
	}
	
	public static void setRecentlySearchedStation(String station, Context context) {
		SharedPreferences settings = context.getSharedPreferences("MetraMinder", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String temp, prevStation = null;
		// If the list is full and the station is not in it, slot 10 is the one overwritten, so the
		// oldest entry is dropped.
		int foundAtPosition = 10;
		
		// First, find the position we're inserting to. This 
		// will be where we find our station (or the first empty slot), 
		// or, if we find neither, the 10th position.
		for (int i=1; i<11; i++) {
			temp = settings.getString("recentStations" + Integer.toString(i), "-1");
			if (temp.equals(station) || temp.equals("-1")) {
				foundAtPosition = i;
				break;
			}
		}
		
		// Then shuffle and overwrite earlier stations to get 
		// to foundAtPosition.
		for (int i=1; i<=foundAtPosition; i++) {
			temp = settings.getString("recentStations" + Integer.toString(i), "-1");
			if (prevStation != null) {
				editor.putString("recentStations" + Integer.toString(i), prevStation);
			}
			prevStation = temp;
		}
		
		// Finally, put this station first on the list.
		editor.putString("recentStations1", station);
		
		// apply writes asynchronously. A read made right after this call through the same
		// preferences object still sees the new values.
		editor.apply();
	}
	
	
}
