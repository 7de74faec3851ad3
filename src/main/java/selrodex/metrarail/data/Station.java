/*
 * Holds the details for one station: id, name, address lines, agent and waiting-room hours, phone,
 * parking contact, line names, GPS position, multi-line flag and line colour. The short
 * constructor sets only id, order along the line and name, leaving the rest null or 0. The full
 * constructor sets everything except the order and turns the colour string into a colour int. Only
 * the phone number can be changed after construction.
 */
package selrodex.metrarail.data;

import android.graphics.Color;

public class Station {
	private int id;
	/**
	 * Set only by the short constructor; it stays 0 when the full constructor is used.
	 */
	private int line_order;
	private String name;
	private String train_line;
	private String train_line_long;
	private boolean multi_line;

	private String address_line_1;
	private String address_line_2;
	private String phone_number;
	private String agent_hours;
	private String waiting_room_hours;
	private String parking_contact;

	private double gps_lon;
	private double gps_lat;

	/**
	 * Packed colour parsed once in the full constructor; it stays 0 after the short constructor.
	 */
	private int line_color;

	public Station(int id, int line_order, String name) {
		this.id = id;
		this.line_order = line_order;
		this.name = name;
	}

	/**
	 * Latitude comes before longitude in the arguments, the reverse of the field order above.
	 */
	public Station(int id, String name, String address_line_1, String address_line_2,
			String agent_hours, String waiting_room_hours, String phone_number,
			String parking_contact, String train_line, double gps_lat, double gps_lon,
			boolean multi_line, String train_line_long, String color) {
		this.id = id;
		this.name = name;
		this.address_line_1 = address_line_1;
		this.address_line_2 = address_line_2;
		this.agent_hours = agent_hours;
		this.waiting_room_hours = waiting_room_hours;
		this.phone_number = phone_number;
		this.parking_contact = parking_contact;
		this.train_line = train_line;
		this.gps_lat = gps_lat;
		this.gps_lon = gps_lon;
		this.multi_line = multi_line;
		this.train_line_long = train_line_long;

		try {
			// A colour string that fails to parse falls back to white, so construction does not
			// fail on bad colour data.
			this.line_color = Color.parseColor(color);
		}
		catch (Exception e) {
			this.line_color = Color.WHITE;
		}
	}

	public String getTrainLineLong() {
		return train_line_long;
	}

	public int getLineColor() {
		return line_color;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public int getId() {
		return id;
	}

	public int getLine_order() {
		return line_order;
	}

	public String getName() {
		return name;
	}

	public String getAddress_line_1() {
		return address_line_1;
	}

	public String getAddress_line_2() {
		return address_line_2;
	}

	public String getAgent_hours() {
		return agent_hours;
	}

	public String getWaiting_room_hours() {
		return waiting_room_hours;
	}

	public String getParking_contact() {
		return parking_contact;
	}

	public String getTrain_line() {
		return train_line;
	}

	public double getGps_lat() {
		return gps_lat;
	}

	public double getGps_lon() {
		return gps_lon;
	}

	public boolean getMultiLine() {
		return multi_line;
	}
}
