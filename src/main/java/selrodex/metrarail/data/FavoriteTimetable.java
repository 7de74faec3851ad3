/*
 * Holds one saved timetable favorite: short and long line names, day, direction, a display name
 * and an ordered list of station ids. It also converts the favorite to and from a one-line text
 * record. serialize writes type number 1, then the text fields with every delimiter removed, then
 * the station ids joined by semicolons. unserialize splits such a line back apart and rebuilds the
 * object. equals and hashCode cover the line, day, direction and stations but not the name, so a
 * renamed favorite still matches its original.
 */
package selrodex.metrarail.data;

import selrodex.metrarail.R;

import java.util.Arrays;

public class FavoriteTimetable extends Favorite {
	public static final int IDENTIFIER = 1;

	public String line_short;
	public String line_long;
	public int[] station_ids;
	public String day;
	public String direction;

	/**
	 * Zero means the hash is not yet computed; it is built on the first call and reused after
	 * that, so later changes to the public fields don't change it. A combined string whose hash is
	 * itself 0 is recomputed on every call.
	 */
	private int cachedHashCode = 0;

	public FavoriteTimetable(String line_short, String line_long, int station_ids[],
			String day, String direction) {
		this.line_short = line_short;
		this.line_long = line_long;
		// The caller's array is copied element by element, so later changes to it don't alter this
		// favorite.
		this.station_ids = new int[station_ids.length];
		for (int i = 0; i < station_ids.length; i++)
			this.station_ids[i] = station_ids[i];
		this.day = day;
		this.direction = direction;
		// The default display name joins short line, day and direction, e.g. "A", "Weekday",
		// "Inbound" gives "A, Weekday, Inbound".
		this.name = line_short + ", " + day + ", " + direction;
	}

	public FavoriteTimetable(String line_short, String line_long, int station_ids[],
			String day, String direction, String name) {
		this.line_short = line_short;
		this.line_long = line_long;
		this.station_ids = new int[station_ids.length];
		for (int i = 0; i < station_ids.length; i++)
			this.station_ids[i] = station_ids[i];
		this.day = day;
		this.direction = direction;
		this.name = name;
	}

	@Override
	public int hashCode() {
		if (cachedHashCode == 0) {
			// Station ids are appended with no separator, so ids [1, 23] and [12, 3] give the same
			// string and hash; equals still tells them apart.
			String combined = line_short + line_long + day + direction;
			for (int i : station_ids)
				combined += Integer.toString(i);
			cachedHashCode = combined.hashCode();
			return cachedHashCode;
		}
		else
			return cachedHashCode;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof FavoriteTimetable) {
			// Every field but name is compared, so favorites that differ only in name are equal.
			FavoriteTimetable that = (FavoriteTimetable) other;
			return line_short.equals(that.line_short) && line_long.equals(that.line_long)
					&& day.equals(that.day) && direction.equals(that.direction)
					&& Arrays.equals(station_ids, that.station_ids);
		}

		return false;
	}

	@Override
	public String serialize() {
		// Record layout is type number, short line, long line, day, direction, name, then the ids
		// joined by semicolons, e.g. ids [3, 7, 12] end the record with "3;7;12".
		StringBuilder output = new StringBuilder(IDENTIFIER + DELIMITER);

		// Removing the delimiter from each text field keeps it from shifting field positions when
		// the line is split on reading.
		output.append(line_short.replace(DELIMITER, "") + DELIMITER);
		output.append(line_long.replace(DELIMITER, "") + DELIMITER);
		output.append(day.replace(DELIMITER, "") + DELIMITER);
		output.append(direction.replace(DELIMITER, "") + DELIMITER);
		output.append(name.replace(DELIMITER, "") + DELIMITER);

		for (int this_id : station_ids)
			output.append(this_id + ";");

		// Removes the last character, which is the trailing semicolon when there is at least one
		// id, and ends the record with a newline.
		return output.substring(0, output.length() - 1) + "\n";
	}

	@Override
	public int getIconResource() {
		return R.drawable.timetable;
	}

	public static FavoriteTimetable unserialize(String serialized_data) {
		FavoriteTimetable timetable = null;

		// Returns null for input with no delimiter, fewer than seven fields, an empty field among
		// the first seven, or no station ids.
		if (serialized_data.contains(DELIMITER)) {
			String[] line_tokenized = serialized_data.split(DELIMITER);

			// Make sure the correct number of data points get passed back to
			// this method
			if ((line_tokenized.length >= 7)
					&& (line_tokenized[0].length() != 0 && line_tokenized[1].length() != 0
							&& line_tokenized[2].length() != 0
							&& line_tokenized[3].length() != 0 && line_tokenized[4].length() != 0
							&& line_tokenized[5].length() != 0 && line_tokenized[6].length() != 0)) {
				// Field 6 holds the ids, so "3;7;12" becomes [3, 7, 12]; a non-numeric id throws
				// NumberFormatException out of this method.
				String[] stations_str = line_tokenized[6].split(";");
				int[] stations_int = new int[stations_str.length];

				// Length zero happens only when field 6 consists of semicolons alone, which split
				// returns as an empty array.
				if (stations_str.length != 0) {
					for (int i = 0; i < stations_str.length; i++)
						stations_int[i] = Integer.parseInt(stations_str[i]);

					// Field 0, the type number, is skipped; underscores in the short line name
					// become hyphens, and the name is taken from the record rather than rebuilt.
					timetable = new FavoriteTimetable(
							line_tokenized[1].replace('_', '-'),
							line_tokenized[2], stations_int, line_tokenized[3], line_tokenized[4],
							line_tokenized[5]);
				}
			}
		}

		return timetable;
	}
}
