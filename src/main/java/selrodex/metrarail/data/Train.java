package selrodex.metrarail.data;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Stop times are keyed by station id. The lowest and highest ids that have real stops are taken as
 * the two ends of the run.
 */
public class Train implements Comparable<Train> {
	private int id;
	private int bikes;
	private int day;
	private int outbound;
	private int number;
	private String line;

	/**
	 * These are set only by the eight-argument constructor or the setters. Otherwise they are 0,
	 * which sorts the train first.
	 */
	private int chi_stop_hr;
	private int chi_stop_min;

	private ArrayList<Alert> alerts;

	private SparseArray<String> stops = new SparseArray<String>();

	/**
	 * Null means not yet computed. Once set, it is never reset.
	 */
	private Boolean isActive = null;

	/**
	 * These sentinels stay in place until a real stop is added; until then, first and last stop
	 * times are null.
	 */
	private int maxStopId = Integer.MIN_VALUE;
	private int minStopId = Integer.MAX_VALUE;

	public Train(int id, int bikes, int day, int outbound, int number) {
		this.id = id;
		this.bikes = bikes;
		this.day = day;
		this.outbound = outbound;
		this.number = number;
	}

	public Train(int id, int bikes, int day, int outbound, int number, String line) {
		this.id = id;
		this.bikes = bikes;
		this.day = day;
		this.outbound = outbound;
		this.number = number;
		this.line = line;
	}

	public Train(int id, int bikes, int day, int outbound, int number,
			String line, int chi_stop_hr, int chi_stop_min) {
		this.id = id;
		this.bikes = bikes;
		this.day = day;
		this.outbound = outbound;
		this.number = number;
		this.line = line;
		this.chi_stop_hr = chi_stop_hr;
		this.chi_stop_min = chi_stop_min;
	}

	@Override
	public int compareTo(Train other) {
		// Compare trains based on the time they arrive in Chicago
		int train_1_minutes = chi_stop_hr * 60 + chi_stop_min;
		// For example, 17:05 gives 17 * 60 + 5 = 1025 minutes.
		int train_2_minutes = other.getChi_stop_hr() * 60 + other.getChi_stop_min();

		return (train_1_minutes > train_2_minutes) ? (1) :
				((train_1_minutes == train_2_minutes) ? (0) : (-1));
	}

	public boolean isTrainActive(String currentTime, int currDay) {
		// Evaluated once and cached for later calls
		if (isActive == null)
			isActive = isTrainCurrentlyActive(currentTime, currDay);

		// The value comes from the arguments of the first call; later arguments are ignored.
		return isActive;
	}

	public boolean doIStopAtThisStation(int id) {
		// If this train stops at a station and it's stop time isn't "-", it
		// stop here
		String stop_time = stops.get(id);

		// "-" marks a listed station that the train passes without stopping.
		if (stop_time != null && !stop_time.equals("-"))
			return true;

		return false;
	}

	public ArrayList<Alert> getAlerts() {
		return alerts;
	}

	public void addAlert(Alert alert) {
		// The list is created lazily, so getAlerts() returns null until the first alert is added.
		if (alerts == null)
			alerts = new ArrayList<Alert>();

		alerts.add(alert);
	}

	public int getChi_stop_hr() {
		return chi_stop_hr;
	}

	public void setChi_stop_hr(int chi_stop_hr) {
		this.chi_stop_hr = chi_stop_hr;
	}

	public int getChi_stop_min() {
		return chi_stop_min;
	}

	public void setChi_stop_min(int chi_stop_min) {
		this.chi_stop_min = chi_stop_min;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBikes() {
		return bikes;
	}

	public void setBikes(int bikes) {
		this.bikes = bikes;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getOutbound() {
		return outbound;
	}

	public void setOutbound(int outbound) {
		this.outbound = outbound;
	}

	public void addStop(int stop_id, String stop_time) {
		// The max and min stop ids are assumed to be the end-point stations
		// of the train's run.

		// Don't count stations in this determination that aren't stations where
		// the train stops
		if (!stop_time.equals("-")) {
			if (stop_id > maxStopId)
				maxStopId = stop_id;
			if (stop_id < minStopId)
				minStopId = stop_id;
		}
		// put() replaces any earlier time for the same id. The min and max ids never shrink.
		stops.put(stop_id, stop_time);
	}

	public String getFirstStopTime() {
		// Outbound trains (1) run from the lowest id to the highest, others the reverse. With
		// stops 3 to 17, an outbound train's first stop is 3 and its last is 17.
		return ((1 == outbound) ? (getStopTime(minStopId)) : (getStopTime(maxStopId)));
	}

	public String getLastStopTime() {
		return ((1 == outbound) ? (getStopTime(maxStopId)) : (getStopTime(minStopId)));
	}

	public String getStopTime(int stop_id) {
		return stops.get(stop_id);
	}

	public static int compareStopTimes(String stopTimeA, String stopTimeB) {
		// Method assumes that stop times look similar to "12:00PM" or like i've
		// cleaned them up "12:00"
		// 0 == equal times
		// -1 == stopTimeA is smaller than stopTimeB (earlier)
		// 1 == stopTimeA is larger than stopTimeB (later)

		// Split the string once, no need to do this every time
		String[] stopTimeASplit = stopTimeA.split(":");
		// A time with no ":" gives one part and is rejected below.
		String[] stopTimeBSplit = stopTimeB.split(":");

		// Range check
		if ((stopTimeASplit.length < 2) || (stopTimeBSplit.length < 2))
			throw new IllegalArgumentException("Stop times " + stopTimeA + " and " + stopTimeB
					+ " are not valid stop times.");

		// Hours to integer, if an exception happens remove the AM/PM and check
		// again.
		int stopTimeAHrs = 0;
		int stopTimeBHrs = 0;

		boolean converted = false;

		// First parse, are we 24 hour?
		while (converted != true) {
			try {
				stopTimeAHrs = Integer.parseInt(stopTimeASplit[0]);
				stopTimeBHrs = Integer.parseInt(stopTimeBSplit[0]);
				converted = true;
			}
			catch (NumberFormatException ne) {
				// Letters are stripped from the hour part here, so "7 AM" becomes "7" for the
				// retry; the minutes lose theirs below, so "12:00PM" compares as 12:00.
				stopTimeASplit[0] = stopTimeASplit[0].replaceAll("[a-zA-Z]", "").trim();
				stopTimeBSplit[0] = stopTimeBSplit[0].replaceAll("[a-zA-Z]", "").trim();
			}
		}

		// Comparison
		if (stopTimeAHrs > stopTimeBHrs) // Greater than
			return 1;
		else if (stopTimeAHrs < stopTimeBHrs) // Less than
			return -1;
		else { // Compare minutes
			// Minutes are only compared when the hours are equal.
			int stopTimeAMin = Integer.parseInt(stopTimeASplit[1].replaceAll("[a-zA-Z]", "").trim());
			int stopTimeBMin = Integer.parseInt(stopTimeBSplit[1].replaceAll("[a-zA-Z]", "").trim());

			if (stopTimeAMin > stopTimeBMin)
				return 1;
			else if (stopTimeAMin < stopTimeBMin)
				return -1;
			else
				return 0; // Equal
		}
	}

	private boolean isTrainCurrentlyActive(String currentTime, int currDay) {

		// The day code must match exactly. A different day is always inactive.
		if (getDay() == currDay) {

			String firstStopTime = getFirstStopTime();
			String lastStopTime = getLastStopTime();

			if ((firstStopTime != null) && (lastStopTime != null)) {
				// The current time must be strictly between the two stop times, so a time equal to
				// the first or last stop counts as inactive.
				try {
					// Active if the current time lies between the first and last stop times
					return (compareStopTimes(firstStopTime, currentTime) == -1) &&
							(compareStopTimes(lastStopTime, currentTime) == 1);
				}
				catch (IllegalArgumentException ie) {
					// NumberFormatException from parsing is an IllegalArgumentException, so it
					// also lands here.
					return false;
				}
			}

		}
		return false;
	}
}
