/*
 * Drives the station details screen, opened by a station-name extra, with its Info, Next Trains
 * and Map tabs in a pager. Next-train listings depend on the time, so openAt fixes the Calendar
 * while the activity is set up. rows flattens a table into one line per row so whole listings
 * compare as strings. The last test follows a bookmark from the menu into the saved favorites and
 * the home screen's favorites panel, then removes it again.
 */
package selrodex.metrarail.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.TestSupport;
import selrodex.metrarail.data.FavoriteStation;
import selrodex.metrarail.data.FavoritesHelper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StationDetailsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    /**
     * setup takes the activity through create, start, resume and visible before it is returned.
     */
    private static StationDetailsTabHost open(String station) {
        return Robolectric.buildActivity(StationDetailsTabHost.class, new Intent()
                .putExtra("selrodex.metrarail.station.name", station)).setup().get();
    }

    /** The station's details as they open at this time of day, a Wednesday or (day 19) a Saturday. */
    private static StationDetailsTabHost openAt(String station, int day, int hour, int minute) {
        // The fixed time lasts only until open returns; the static Calendar is released when the
        // try block ends.
        try (MockedStatic<Calendar> clock = TestSupport.clock(2026, 12, day, hour, minute)) {
            return open(station);
        }
    }

    private static View page(StationDetailsTabHost details, int position) {
        return TestSupport.page(details, R.id.station_details_pager, position);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** One line a row of the table: its texts joined by spaces. */
    private static String rows(View page, int tableId) {
        TableLayout table = page.findViewById(tableId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Trimming and turning newlines into spaces puts a row's cells, such as a time and its
            // ETA, on one line: "8:05 AM 5 min".
            out.append(TestSupport.texts(table.getChildAt(i)).trim().replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    @Test
    public void infoShowsTheStationAndLongPressesOpenItsTimetableAndDialer() {
        StationDetailsTabHost details = open("Naperville");
        assertEquals("Naperville", details.getTitle());
        assertEquals("Info", details.getActionBar().getTabAt(0).getText());
        assertEquals("Next Trains", details.getActionBar().getTabAt(1).getText());
        assertEquals("Map", details.getActionBar().getTabAt(2).getText());
        // The map page is looked up only after its tab has been selected.
        details.getActionBar().selectTab(details.getActionBar().getTabAt(2));
        assertEquals(R.id.station_map, page(details, 2).getId());
        View info = page(details, 0);
        assertEquals("BNSF Railway", text(info, R.id.line));
        assertEquals("847-555-0139", text(info, R.id.phone_number));
        assertEquals("630-555-0179", text(info, R.id.parking_contact));
        assertEquals("Shelter only", text(info, R.id.waiting_room_hours));

        // A long press on the line row opens the timetable picker with the line's short name and
        // this station's id, 708, preselected.
        info.findViewById(R.id.line_row).performLongClick();
        Intent timetable = shadowOf(details).getNextStartedActivity();
        assertEquals(SelectStations.class.getName(), timetable.getComponent().getClassName());
        assertEquals("bnsf", timetable.getStringExtra("selrodex.metrarail.line.short"));
        assertEquals(708, timetable.getIntExtra("selrodex.metrarail.station.selected", 0));

        info.findViewById(R.id.phone_number_row).performLongClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number with its dashes removed.
        assertEquals("tel:8475550139", dial.getData().toString());
    }

    @Test
    public void aDashIsNotDialledAndASharedStationListsEveryLine() {
        StationDetailsTabHost details = open("Chicago Union Station");
        View info = page(details, 0);
        // A station on several lines lists each line on its own line of the same text view, and
        // the label stays "Line:".
        assertEquals("Milwaukee District North\nMilwaukee District West\nNorth Central Service\n"
                + "BNSF Railway\nHeritage Corridor\nSouthWest Service\n", text(info, R.id.line));
        assertEquals("Line:", text(info, R.id.line_label));
        assertEquals("-", text(info, R.id.parking_contact));
        assertEquals("Parking Contact:", text(info, R.id.parking_contact_label));
        info.findViewById(R.id.parking_contact_row).performLongClick();
        info.findViewById(R.id.line_row).performLongClick();
        // Neither a "-" contact nor a row listing several lines starts anything on long press.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void nextTrainsListTodaysTrainsBothWaysWithTheirEta() {
        View trains = page(openAt("Naperville", 16, 8, 0), 1);
        // Wednesday at 8:00: only the first train shows an ETA, 8:05 minus 8:00 giving "5 min";
        // later rows show their time alone.
        assertEquals("Wed 8:00 AM", text(trains, R.id.date));
        assertEquals("To Chicago", text(trains, R.id.to_chicago_label));
        assertEquals("8:05 AM 5 min\n10:50 AM\n4:35 PM\n7:50 PM\n", rows(trains, R.id.next_trains_to_chicago_table));
        assertEquals("10:25 AM\n4:25 PM\n5:35 PM\n7:05 PM\n9:25 PM\n",
                rows(trains, R.id.next_trains_from_chicago_table));
    }

    @Test
    public void flagStopsAreMarkedAndTheEtaTellsComingApproachingAndGone() {
        // On Saturdays the first train to Chicago calls at Halsted St. at 7:41 on request.
        assertEquals("7:41 AM f 11 min", firstToChicago("Halsted St.", 7, 30));
        // "f" marks the flag stop. At 7:30 the train is 11 minutes off; at 7:42, one minute after
        // it, the row reads "approaching!"; at 7:50, nine minutes after, it reads "9 min ago".
        assertEquals("7:41 AM f approaching!", firstToChicago("Halsted St.", 7, 42));
        assertEquals("7:41 AM f 9 min ago", firstToChicago("Halsted St.", 7, 50));
    }

    private static String firstToChicago(String station, int hour, int minute) {
        // Opens at day 19 and keeps only the first row of the table toward Chicago.
        return rows(page(openAt(station, 19, hour, minute), 1), R.id.next_trains_to_chicago_table).split("\n")[0];
    }

    @Test
    public void aStationWithoutTrainsSaysSo() {
        // Opened at the real time, each table holds only the no-trains row.
        View trains = page(open("Summit"), 1);
        assertEquals("No trains in the next 3 hours!\n", rows(trains, R.id.next_trains_to_chicago_table));
        assertEquals("No trains in the next 3 hours!\n", rows(trains, R.id.next_trains_from_chicago_table));
    }

    @Test
    public void aSharedTerminalListsTheTrainsOfAllItsLinesInTheirColours() {
        View trains = page(openAt("Ogilvie Transportation Center", 16, 8, 0), 1);
        // At a shared terminal the labels become Arrivals and Departures, and each row adds the
        // train's line short name.
        assertEquals("Arrivals", text(trains, R.id.to_chicago_label));
        assertEquals("Departures", text(trains, R.id.from_chicago_label));
        assertEquals("8:05 AM up-n\n8:10 AM up-nw\n8:50 AM up-n\n8:55 AM up-nw\n",
                rows(trains, R.id.next_trains_to_chicago_table));
        assertEquals("9:40 AM up-n\n9:45 AM up-nw\n", rows(trains, R.id.next_trains_from_chicago_table));
        TableLayout arrivals = trains.findViewById(R.id.next_trains_to_chicago_table);
        // A row's first cell is a layout whose second child shows the line name in that line's
        // color.
        TextView line = (TextView) ((LinearLayout) ((TableRow) arrivals.getChildAt(1)).getChildAt(0)).getChildAt(1);
        assertEquals(0xFFFFC72C, line.getCurrentTextColor());
    }

    @Test
    public void aStationIsBookmarkedAndRemovedFromTheMenu() {
        StationDetailsTabHost details = open("Wheaton");
        // The menu is filled by onCreateOptionsMenu and its item handed straight to
        // onOptionsItemSelected, without opening a real menu.
        RoboMenu menu = new RoboMenu(details);
        details.onCreateOptionsMenu(menu);
        details.onOptionsItemSelected(menu.findItem(R.id.action_bookmark));
        assertEquals("Station saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A separate helper reads the file back, showing that the bookmark was saved.
        FavoritesHelper saved = new FavoritesHelper();
        saved.loadFavorites(app);
        assertEquals("[Wheaton]", saved.getFavorites().toString());

        MetraRail home = Robolectric.buildActivity(MetraRail.class).setup().get();
        TestSupport.withText(home.findViewById(R.id.favorites_panel), "Wheaton").performClick();
        assertEquals("Wheaton", TestSupport.next(home, StationDetailsTabHost.class).getTitle());

        menu = new RoboMenu(details);
        details.onCreateOptionsMenu(menu);
        details.onOptionsItemSelected(menu.findItem(R.id.action_unbookmark));
        assertEquals("Favorite removed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Reloading into the same helper replaces its list, so "[]" shows that the file is now
        // empty.
        saved.loadFavorites(app);
        assertEquals("[]", saved.getFavorites().toString());
        // The shared favorites list in MetraRail is updated as well, not just the file.
        assertEquals(false, MetraRail.favorites.isFavorite(new FavoriteStation("Wheaton")));
    }
}
