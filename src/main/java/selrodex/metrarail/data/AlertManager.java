/*
 * Keeps an in-memory list of alerts taken from a JSON feed and answers queries on it by line and
 * by train. refreshAlerts reads the feed address, downloads and parses on a new background thread,
 * then posts finishRefresh to the main thread, which swaps in the new list and runs the waiting
 * callbacks once each. The alert list, the callback list and the timestamp are shared between
 * those threads and guarded by this object's monitor. A refresh replaces the list reference rather
 * than editing the list, so a query iterates one whole list.
 */
package selrodex.metrarail.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import selrodex.metrarail.util.IFinishable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the current service alerts, downloaded from the alerts feed: one JSON array of objects
 * with line, train, time (milliseconds since the epoch) and text. The feed's address is the
 * "alerts_feed_url" setting of the app's preferences.
 */
public class AlertManager {
	public static final String FEED_URL_SETTING = "alerts_feed_url";
	public static final String DEFAULT_FEED_URL = "http://localhost:8089/alerts";

	/** Alerts older than this are refreshed. */
	private static final long UPDATE_INTERVAL_MS = 5 * 60 * 1000;

	private final Context context;
	private ArrayList<Alert> alerts = new ArrayList<Alert>();
	private ArrayList<IFinishable> callbacks = new ArrayList<IFinishable>();
	// When the last refresh succeeded, in SystemClock.elapsedRealtime(); 0 means never.
	private long lastUpdated = 0;

	public AlertManager(Context context) {
		this.context = context;
	}

	/**
	 * True before the first successful refresh and once more than 300000 ms (five minutes) have
	 * passed since it; a failed refresh leaves lastUpdated alone, so this keeps answering true.
	 */
	public boolean doAlertsNeedUpdating() {
		return lastUpdated == 0 || SystemClock.elapsedRealtime() - lastUpdated > UPDATE_INTERVAL_MS;
	}

	/**
	 * Callbacks fire once: finishRefresh empties the list after every refresh, failed or not, so a
	 * caller that wants the next refresh must register again.
	 */
	public synchronized void registerUpdateCompleteCallback(IFinishable callback) {
		callbacks.add(callback);
	}

	public synchronized void unregisterUpdateCompleteCallback(IFinishable callback) {
		callbacks.remove(callback);
	}

	/**
	 * Downloads the feed off the main thread, then calls back on the main thread every callback
	 * registered since the last refresh and not unregistered. A failed download keeps the alerts
	 * held before.
	 */
	public void refreshAlerts() {
		// The address is read on the calling thread when the refresh starts, so a changed setting
		// takes effect from the next refresh on.
		final String feedUrl = context.getSharedPreferences("MetraMinder", Context.MODE_PRIVATE)
				.getString(FEED_URL_SETTING, DEFAULT_FEED_URL);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null if anything fails, such as a non-200 status, a timeout or malformed
				// JSON, and null tells finishRefresh to keep the old alerts.
				ArrayList<Alert> downloaded = null;
				try {
					downloaded = parseAlerts(download(feedUrl));
				} catch (Exception e) {
					Log.w("AlertManager", "Could not update alerts from " + feedUrl, e);
				}
				final ArrayList<Alert> result = downloaded;
				// Handing the result to the main looper means finishRefresh and every callback run
				// on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finishRefresh(result);
					}
				});
			}
		}).start();
	}

	private void finishRefresh(ArrayList<Alert> downloaded) {
		ArrayList<IFinishable> toCall;
		// The new list and the timestamp are set under the same lock that the queries take, so a
		// query sees either the old or the new list.
		synchronized (this) {
			if (downloaded != null) {
				alerts = downloaded;
				lastUpdated = SystemClock.elapsedRealtime();
			}
			// The waiting callbacks are taken and replaced under the lock but run outside it, so a
			// callback may register for the next refresh without touching the list being iterated.
			toCall = callbacks;
			callbacks = new ArrayList<IFinishable>();
		}
		for (IFinishable callback : toCall) {
			callback.onFinish();
		}
	}

	private static String download(String feedUrl) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Any status other than 200 throws, which the caller's catch turns into a failed
			// refresh.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			// The whole body is buffered before it is decoded as UTF-8, so a multi-byte character
			// split across reads still decodes whole.
			return out.toString("UTF-8");
		} finally {
			// Runs whether the read succeeds or throws, so the connection is released on failure
			// too.
			connection.disconnect();
		}
	}

	private static ArrayList<Alert> parseAlerts(String feed) throws Exception {
		JSONArray array = new JSONArray(feed);
		ArrayList<Alert> parsed = new ArrayList<Alert>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// line and train are optional and default to "-" and 0; time and text are required,
			// and one missing throws, which fails the whole feed rather than skipping the item.
			parsed.add(new Alert(item.optString("line", "-"), item.optInt("train", 0),
					new Date(item.getLong("time")), item.getString("text")));
		}
		return parsed;
	}

	/** A new map of line short name to its number of alerts. */
	public synchronized HashMap<String, Integer> getNumAlertsPerLine() {
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		for (Alert alert : alerts) {
			Integer count = counts.get(alert.line_short);
			// Example: alerts on lines A, A and B give {A=2, B=1}; alerts with no line are counted
			// under "-".
			counts.put(alert.line_short, count == null ? 1 : count + 1);
		}
		return counts;
	}

	/** Train number to alert, for the trains of one line that have alerts. */
	public synchronized SparseArray<Alert> getAlertedTrainsByLine(String line_short) {
		SparseArray<Alert> trains = new SparseArray<Alert>();
		for (Alert alert : alerts) {
			if (alert.line_short.equals(line_short)) {
				// Keyed by train number alone: when several alerts share a train, the last one in
				// feed order is kept, and the line's alerts with no train all share key 0.
				trains.put(alert.train_no, alert);
			}
		}
		return trains;
	}

	public synchronized ArrayList<Alert> getAlertsForTrain(String line_short, int train_no) {
		ArrayList<Alert> result = new ArrayList<Alert>();
		for (Alert alert : alerts) {
			// Returns every alert that matches, in feed order, and an empty list when none match.
			if (alert.line_short.equals(line_short) && alert.train_no == train_no) {
				result.add(alert);
			}
		}
		return result;
	}
}
