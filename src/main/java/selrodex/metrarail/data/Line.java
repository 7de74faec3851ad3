/*
 * Holds a train line's long and short names and its colour string, which getColorInt turns into a
 * packed colour int on each call.
 */
package selrodex.metrarail.data;

import android.graphics.Color;

public class Line {
	private String name_long;
	private String name_short;
	private String colorString;
	
	public String getLongName() {
		return name_long;
	}

	public void setLongName(String name_long) {
		this.name_long = name_long;
	}

	public String getShortName() {
		return name_short;
	}

	public void setShortName(String name_short) {
		this.name_short = name_short;
	}

	public String getColorString() {
		return colorString;
	}

	public int getColorInt() {
		// Unlike the station classes, a colour string that parseColor can't read is not caught
		// here and reaches the caller.
		return Color.parseColor(colorString);
	}

	public void setColorString(String color) {
		this.colorString = color;
	}
}
