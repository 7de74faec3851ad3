/*
 * Plain holder for one alert, with public fields set once by the constructor; AlertManager builds
 * these from the feed and matches them by line_short and train_no.
 */
package selrodex.metrarail.data;

import java.util.Date;

/**
 * One service alert: the short name of its line ("-" for none), its train number (0 for none),
 * when it was issued and what it says.
 */
public class Alert {
	public String line_short;
	public int train_no;
	public Date alert_date;
	public String alert_text;

	public Alert(String line_short, int train_no, Date alert_date, String alert_text) {
		this.line_short = line_short;
		this.train_no = train_no;
		this.alert_date = alert_date;
		this.alert_text = alert_text;
	}
}
