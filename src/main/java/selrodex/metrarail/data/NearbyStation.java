/*
 * Describes one entry in a list of stations near a point: name, distance, bearing text, line name
 * and colour, and whether it is a real station. compareTo orders entries by ascending distance, so
 * sorting a list puts the closest first.
 */
package selrodex.metrarail.data;

import android.graphics.Color;

public class NearbyStation implements Comparable<NearbyStation> {
	private boolean isRealStation;
	private String stationName;
	private float distance;
	private String bearing;
	private String lineName;
	private int lineColor;

	/**
	 * This constructor leaves distance at 0, bearing and line name null, and colour at 0.
	 */
	public NearbyStation(String stationName, boolean isRealStation) {
		this.stationName = stationName;
		this.isRealStation = isRealStation;
	}

	public NearbyStation(String stationName, float distance, boolean isRealStation,
			String bearing,
			String lineName, String lineColor) {
		this.stationName = stationName;
		this.distance = distance;
		this.isRealStation = isRealStation;
		this.bearing = bearing;
		this.lineName = lineName;

		try {
			// Any colour string that fails to parse falls back to white instead of failing
			// construction.
			this.lineColor = Color.parseColor(lineColor);
		}
		catch (Exception e) {
			this.lineColor = Color.parseColor("white");
		}
	}

	public boolean isRealStation() {
		return isRealStation;
	}

	public void setRealStation(boolean isRealStation) {
		this.isRealStation = isRealStation;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getLineName() {
		return lineName;
	}

	public int getLineColor() {
		return lineColor;
	}

	public String getBearing() {
		return bearing;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	@Override
	public int compareTo(NearbyStation another) {

		// Returns -1, 0 or 1, e.g. distances 1.5 against 2.0 give -1, so the nearer station sorts
		// first.
		return (getDistance() < another.getDistance()) ? (-1) : ((getDistance() == another
				.getDistance()) ? (0) : (1));
	}
}
