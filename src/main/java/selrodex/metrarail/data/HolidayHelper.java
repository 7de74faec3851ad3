package selrodex.metrarail.data;

import android.content.Context;

import selrodex.metrarail.R;

import java.util.Calendar;

/**
 * Decides which schedule holiday, if any, falls on a date, and gives its display string.
 */
public class HolidayHelper {
	public enum Holiday {
		/**
		 * Returned when no holiday rule matches a date.
		 */
		NONE,
		NEW_YEARS_DAY,
		MEMORIAL_DAY,
		INDEPENDENCE_DAY,
		LABOR_DAY,
		THANKSGIVING,
		CHRISTMAS;
	};

	/**
	 * This method should return what the holiday is for the particular date, or
	 * Holiday.NONE if it isn't a holiday. <br/>
	 * 
	 * Current logic for Metra Schedule emulation of holidays is as follows: <br/>
	 * <ul>
	 * <li>If it's New Year's Day</li>
	 * <li>If it's the last Monday in May (Memorial Day)</li>
	 * <li>If it's July 4th (Independence Day)</li>
	 * <li>If it's the first Monday in September (Labor Day)</li>
	 * <li>If it's the fourth Thursday in November (Thanksgiving)</li>
	 * <li>If it's December 25th (Christmas)</li>
	 * </ul>
	 * 
	 * @param todaysDate
	 *            the date that should be checked for holiday information
	 * @return the Holiday for the date
	 */
	public static Holiday isMetraHoliday(Calendar todaysDate) {
		// Save all of this information... multiple uses are almost assured
		int month = todaysDate.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so it is only compared against the Calendar month
		// constants.
		int day = todaysDate.get(Calendar.DAY_OF_MONTH);
		// A weekday within a seven-day window picks an nth or last weekday. A Monday on 25 to 31
		// May is the last Monday, and a Monday on 1 to 7 September is the first. A Thursday on 22
		// to 28 November is the fourth, because the first Thursday falls on day 1 to 7. Fixed-date
		// holidays match only that exact day, whatever the weekday.
		int day_of_week = todaysDate.get(Calendar.DAY_OF_WEEK);
		
		// New Year's Day
		if ((month == Calendar.JANUARY) && (day == 1))
			return Holiday.NEW_YEARS_DAY;

		// Memorial Day
		else if ((month == Calendar.MAY) && (day >= 25) &&
				(day <= 31) && (day_of_week == Calendar.MONDAY))
			return Holiday.MEMORIAL_DAY;

		// Independence Day
		else if ((month == Calendar.JULY) && (day == 4))
			return Holiday.INDEPENDENCE_DAY;

		// Labor Day
		else if ((month == Calendar.SEPTEMBER) && 
				(day >= 1) && (day <= 7) &&
				(day_of_week == Calendar.MONDAY))
			return Holiday.LABOR_DAY;

		// Thanksgiving
		else if ((month == Calendar.NOVEMBER) && 
				(day >= 22) && (day <= 28) && 
				(day_of_week == Calendar.THURSDAY))
			return Holiday.THANKSGIVING;

		// Christmas
		else if ((month == Calendar.DECEMBER) && (day == 25))
			return Holiday.CHRISTMAS;

		else
			return Holiday.NONE;
	}

	/**
	 * NONE, and any value not listed here, falls to the holiday_none string.
	 */
	public static String getHolidayString(Context context, Holiday day) {
		String toReturn;

		switch (day) {
			case NEW_YEARS_DAY:
				toReturn = context.getString(R.string.holiday_new_years_day);
				break;
			case MEMORIAL_DAY:
				toReturn = context.getString(R.string.holiday_memorial_day);
				break;
			case INDEPENDENCE_DAY:
				toReturn = context.getString(R.string.holiday_independence_day);
				break;
			case LABOR_DAY:
				toReturn = context.getString(R.string.holiday_labor_day);
				break;
			case THANKSGIVING:
				toReturn = context.getString(R.string.holiday_thanksgiving);
				break;
			case CHRISTMAS:
				toReturn = context.getString(R.string.holiday_christmas);
				break;
			default:
				toReturn = context.getString(R.string.holiday_none);
				break;
		}
		return toReturn;
	}
}
