package selrodex.metrarail.util;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.AlertManager;
import selrodex.metrarail.data.Line;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows how many alerts each line has. Tapping a row opens that line's Twitter page in a browser.
 */
public class AlertsSummaryFragment extends Fragment {
	View rootView;
	private UpdateUi updateUiWhenDone;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alerts_summary_fragment, container,
				false);
		return rootView;
	}

	/**
	 * Fills the UI with the proper summary data.
	 */
	@Override
	public void onResume() {
		// The summary is rebuilt on every resume, so it reflects alerts refreshed while the
		// fragment was away.
		super.onResume();
		
		// First make sure we have an alertManager. Since we're using the
		// application context, we can ensure it'll still exist by the time we
		// call it
		if (MetraRail.alertManager == null) {
			// The application context outlives this fragment, so the shared manager stays usable
			// after the activity goes.
			MetraRail.alertManager = new AlertManager(getActivity()
					.getApplicationContext());
		}
		
		// Set up to update the UI once alerts are done updating.
		// (But if no updating is necessary, go ahead and update the UI now.)
		updateUiWhenDone = new UpdateUi();
		// When a refresh is due, the UI is filled from the callback after refreshAlerts finishes;
		// otherwise it is filled right away.
		if (MetraRail.alertManager.doAlertsNeedUpdating()) {
			MetraRail.alertManager
					.registerUpdateCompleteCallback(updateUiWhenDone);
			MetraRail.alertManager.refreshAlerts();
		} else {
			updateUiWhenDone.onFinish();
		}
	}

	/**
	 * A refresh that ends after this fills no views: the next resume registers again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MetraRail.alertManager.unregisterUpdateCompleteCallback(updateUiWhenDone);
	}
	
	
	private class UpdateUi implements IFinishable {

		@Override
		public void onFinish() {
			// The layout root must be a ScrollView. A ScrollView holds only one child, so the old
			// list is removed before each rebuild.
			ScrollView rootLayout = (ScrollView) rootView;
			rootLayout.removeAllViews();
			
			// Check if our database is ready - if not, 
			// re-create it.
			if (MetraRail.myDbHelper == null) {
				// The database helper can be null again after the process is restarted, so it is
				// rebuilt before use.
				MetraRail.createDatabaseObject(getActivity());
				Log.d("AlertsSummaryFragment", "Re-creating database object.");			
			}
			
			// Initialize and populate our array of lines.
			// (We'll need this so we know what colors to use.)
			LinkedHashMap<String, Line> lineMap = MetraRail.myDbHelper
					.getTrainLinesHashMap(false);

			// Get our summary, organized by line.
			HashMap<String, Integer> alertsByLine = MetraRail.alertManager
					.getNumAlertsPerLine();

			// Set up our view where we're going to put the views in.
			LinearLayout alertsView = new LinearLayout(getActivity());
			alertsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT));
			alertsView.setOrientation(LinearLayout.VERTICAL);
			
			// The message appears only for an empty map. A map holding only "-" or unknown lines
			// gives an empty list with no message.
			if (alertsByLine.size() == 0) {
				// No alerts: show a single message instead.
				TextView noAlertsText = new TextView(getActivity());
				noAlertsText.setText("Everything is running smoothly.");
				alertsView.addView(noAlertsText);
			}
			else {
				// Using an iterator so we can remove elements from the map while
				// we're iterating over it.
				Iterator<Map.Entry<String, Integer>> it = alertsByLine.entrySet()
						.iterator();
				// Every entry, whether shown or skipped, is removed from the map that
				// getNumAlertsPerLine returned, so the map is empty afterwards.
				while (it.hasNext()) {
					Map.Entry<String, Integer> pairs = it.next();

					// Yes, this is a dumb way to handle alerts that aren't associated
					// with a line.
					// The right thing to do is to support associating alerts with more
					// than 1 line and display the line color of each of them here.
					if (pairs.getKey().equals("-")) {
						it.remove();
						continue;
					}
					
					TextView lineName = new TextView(getActivity());
					TextView numAlerts = new TextView(getActivity());
					LinearLayout vertLayout = new LinearLayout(getActivity());
					vertLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					vertLayout.setOrientation(LinearLayout.HORIZONTAL);

					
					// lineMap is keyed by the same short name as the alert counts, for example
					// "up-nw".
					Line lineObj = lineMap.get(pairs.getKey());
					// Just in case our alerts aren't up to date with the lines
					// database, let's make sure we can resolve which line we're
					// talking about.
					if (lineObj == null) {
						it.remove();
						continue;
					}
					
					lineName.setBackgroundColor(lineObj.getColorInt());
					lineName.setText(lineObj.getLongName());
					lineName.setTextColor(Color.parseColor("black"));
					lineName.setTextSize(22);
					lineName.setPadding(3, 20, 3, 20);
					// The trailing space keeps the count apart from the line name beside it.
					numAlerts.setText(Integer.toString(pairs.getValue()) + " ");
					numAlerts.setTextColor(Color.parseColor("red"));
					numAlerts.setGravity(Gravity.CENTER_VERTICAL);
					numAlerts.setTextSize(18);
					// Since we're using a LinearLayout, we need to give these
					// views Layout params.
					vertLayout.addView(numAlerts, new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					vertLayout.addView(lineName, new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					
					// Copied into a final local so the click listener can use it after the loop
					// moves on.
					final String line_short = pairs.getKey();
					
					// Set up our onClick event for the views in this row.
					vertLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String twitterUrl = null;
							
							// Short line names map to each line's Twitter account. A line added to
							// the database needs its own branch here.
							if (line_short.equals("up-nw")) {
								twitterUrl = "http://www.twitter.com/metraUPNW";
							}
							else if (line_short.equals("up-n")) {
								twitterUrl = "http://www.twitter.com/metraUPN";
							}
							else if (line_short.equals("md-n")) {
								twitterUrl = "http://www.twitter.com/metraMDN";
							}
							else if (line_short.equals("ncs")) {
								twitterUrl = "http://www.twitter.com/metraNCS";
							}
							else if (line_short.equals("md-w")) {
								twitterUrl = "http://www.twitter.com/metraMDW";
							}
							else if (line_short.equals("up-w")) {
								twitterUrl = "http://www.twitter.com/metraUPW";
							}
							else if (line_short.equals("bnsf")) {
								twitterUrl = "http://www.twitter.com/metraBNSF";
							}
							else if (line_short.equals("hc")) {
								twitterUrl = "http://www.twitter.com/metraHC";
							}
							else if (line_short.equals("sws")) {
								twitterUrl = "http://www.twitter.com/metraSWS";
							}
							else if (line_short.equals("ri")) {
								twitterUrl = "http://www.twitter.com/metraRID";
							}
							else if (line_short.equals("me")) {
								twitterUrl = "http://www.twitter.com/metraMED";
							}
							
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
							startActivity(browserIntent);
						}
					});

					alertsView.addView(vertLayout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					it.remove(); // avoids a ConcurrentModificationException
				}
			}
			
			// The one child the ScrollView holds, added after all rows are built.
			rootLayout.addView(alertsView);
		}
	}
}
