/*
 * Robolectric tests of the home screen MetraRail: the favorites panel, the three navigation
 * buttons, the holiday dialog shown when it opens, and HolidayHelper's date rules. Each test
 * starts from TestSupport.freshApp, which clears the database copy, the alert manager and the
 * in-memory favorites, so no test sees state saved by another. A screen opened by a tap is built
 * by TestSupport.next from the intent the home activity started, and checked by its title or
 * visible text.
 */
package selrodex.metrarail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import selrodex.metrarail.data.FavoriteStation;
import selrodex.metrarail.data.FavoriteTimetable;
import selrodex.metrarail.data.FavoritesHelper;
import selrodex.metrarail.data.HolidayHelper;
import selrodex.metrarail.data.HolidayHelper.Holiday;
import selrodex.metrarail.screens.MetraMap;
import selrodex.metrarail.screens.SelectLine;
import selrodex.metrarail.screens.SelectStationTabHost;
import selrodex.metrarail.screens.StationDetailsTabHost;
import selrodex.metrarail.screens.ViewSchedule;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The Robolectric application context, used both to look up strings and to save favorites.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    /**
     * setup() runs create, start, resume and visible, so the favorites panel and any holiday
     * dialog exist when this returns.
     */
    private MetraRail home() {
        return Robolectric.buildActivity(MetraRail.class).setup().get();
    }

    @Test
    public void withoutFavoritesTheHomeScreenSaysSo() {
        LinearLayout panel = home().findViewById(R.id.favorites_panel);
        // With no favorites the panel holds only the no_favorites text, and texts() ends each
        // shown text with a newline.
        assertEquals(app.getString(R.string.no_favorites) + "\n", TestSupport.texts(panel));
    }

    @Test
    public void eachSavedFavoriteIsAButtonThatOpensIt() {
        // Favorites are saved before the home screen is built, so it reads them when it starts.
        FavoritesHelper saved = new FavoritesHelper();
        saved.addFavorite(new FavoriteStation("Naperville"));
        saved.addFavorite(new FavoriteTimetable("bnsf", "BNSF Railway", new int[] {701, 708},
                "Weekday", "To Chicago", "Commute"));
        saved.save(app);

        MetraRail home = home();
        View panel = home.findViewById(R.id.favorites_panel);
        // A station shows its name and a timetable its last constructor argument, in the order
        // they were added.
        assertEquals("Naperville\nCommute\n", TestSupport.texts(panel));

        TestSupport.withText(panel, "Naperville").performClick();
        // next fails unless the intent the home screen started names this class.
        StationDetailsTabHost station = TestSupport.next(home, StationDetailsTabHost.class);
        assertEquals("Naperville", station.getTitle());

        TestSupport.withText(panel, "Commute").performClick();
        ViewSchedule schedule = TestSupport.next(home, ViewSchedule.class);
        // The header joins the timetable's long line name, its day and its direction.
        assertEquals("Schedule for BNSF Railway on Weekday To Chicago",
                TestSupport.withText(schedule.findViewById(R.id.view_schedule_header),
                        "Schedule for BNSF Railway on Weekday To Chicago").getText());
    }

    @Test
    public void theThreeButtonsOpenTimetablesStationsAndTheMap() {
        MetraRail home = home();
        // button1, button2 and button3 open line selection, the station finder and the map, in
        // that order.
        home.findViewById(R.id.button1).performClick();
        TestSupport.next(home, SelectLine.class);
        home.findViewById(R.id.button2).performClick();
        TestSupport.next(home, SelectStationTabHost.class);
        home.findViewById(R.id.button3).performClick();
        MetraMap map = TestSupport.next(home, MetraMap.class);
        assertEquals("Metra Map", map.getTitle());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_view).getVisibility());
    }

    @Test
    public void onAScheduleHolidayADialogNamesIt() {
        // Month 12 is December, since TestSupport.clock subtracts one; the mock is closed once the
        // home screen is built, so the dialog must be made during setup.
        try (MockedStatic<Calendar> clock = TestSupport.clock(2026, 12, 25, 9, 0)) {
            home();
        }
        // Robolectric's record of the latest dialog outlives the closed clock mock, so the dialog
        // can be checked after the try block.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Today is Christmas Day, a Metra holiday! Holiday schedules are in effect.",
                shadowOf(dialog).getMessage());
    }

    @Test
    public void onAnOrdinaryDayNoDialogShows() {
        try (MockedStatic<Calendar> clock = TestSupport.clock(2026, 12, 16, 9, 0)) {
            home();
        }
        // Robolectric clears this record between tests, so null means the home screen showed no
        // dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void holidayRulesFollowTheScheduleCalendar() {
        assertEquals(Holiday.NEW_YEARS_DAY, holiday(2027, 1, 1));
        // 25 May 2026 is the last Monday of May, since 31 May is a Sunday.
        assertEquals(Holiday.MEMORIAL_DAY, holiday(2026, 5, 25));
        assertEquals(Holiday.NONE, holiday(2026, 5, 18)); // a Monday, but not the last in May
        assertEquals(Holiday.INDEPENDENCE_DAY, holiday(2026, 7, 4));
        // 7 September 2026 is the first Monday of September.
        assertEquals(Holiday.LABOR_DAY, holiday(2026, 9, 7));
        assertEquals(Holiday.NONE, holiday(2026, 9, 14)); // the second Monday
        // 26 November 2026 is the fourth Thursday; the other Thursdays fall on the 5th, 12th and
        // 19th.
        assertEquals(Holiday.THANKSGIVING, holiday(2026, 11, 26));
        assertEquals(Holiday.NONE, holiday(2026, 11, 19)); // the third Thursday
        assertEquals(Holiday.CHRISTMAS, holiday(2026, 12, 25));
        assertEquals(Holiday.NONE, holiday(2026, 12, 24));
        // The name shown to users comes from the app's string resources.
        assertEquals("Labor Day", HolidayHelper.getHolidayString(app, Holiday.LABOR_DAY));
    }

    private static Holiday holiday(int year, int month, int day) {
        // Arguments are 1-based months, while GregorianCalendar counts January as 0, hence month -
        // 1.
        return HolidayHelper.isMetraHoliday(new GregorianCalendar(year, month - 1, day));
    }
}
