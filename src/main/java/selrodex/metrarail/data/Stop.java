/*
 * Pairs a station id with the time text for a stop there; both can be changed after construction.
 */
package selrodex.metrarail.data;

public class Stop {
	private String time;
	private int station_id;

	public int getStation_id() {
		return station_id;
	}

	public Stop(int station_id, String time) {
		this.station_id = station_id;
		this.time = time;
	}

	public void setStation_id(int station_id) {
		this.station_id = station_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
