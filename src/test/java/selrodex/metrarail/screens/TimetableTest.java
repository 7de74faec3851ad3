package selrodex.metrarail.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.TestSupport;
import selrodex.metrarail.data.Favorite;
import selrodex.metrarail.data.FavoritesHelper;
import selrodex.metrarail.util.TextEntryActivity;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    private SelectLine selectLine() {
        MetraRail home = Robolectric.buildActivity(MetraRail.class).setup().get();
        home.findViewById(R.id.button1).performClick();
        return TestSupport.next(home, SelectLine.class);
    }

    /** The BNSF line's stations, opened from the line list as a user would. */
    private ActivityController<SelectStations> bnsfStations() {
        SelectLine lines = selectLine();
        ListView list = lines.findViewById(R.id.train_line_list);
        list.getAdapter().getView(6, null, list).performClick();
        Intent intent = shadowOf(lines).getNextStartedActivity();
        return Robolectric.buildActivity(SelectStations.class, intent).setup();
    }

    private static CheckBox row(SelectStations screen, int position) {
        ListView list = screen.findViewById(R.id.select_stations_list);
        return (CheckBox) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theLineListShowsEveryLineInItsColourAndOpensItsStations() {
        SelectLine lines = selectLine();
        ListView list = lines.findViewById(R.id.train_line_list);
        assertEquals(11, list.getAdapter().getCount());
        TextView bnsf = (TextView) list.getAdapter().getView(6, null, list);
        assertEquals("BNSF Railway", bnsf.getText());
        assertEquals(0xFF3DAE2B, ((ColorDrawable) bnsf.getBackground()).getColor());

        bnsf.performClick();
        Intent intent = shadowOf(lines).getNextStartedActivity();
        assertEquals(SelectStations.class.getName(), intent.getComponent().getClassName());
        assertEquals("bnsf", intent.getStringExtra("selrodex.metrarail.line.short"));
        assertEquals(0xFF3DAE2B, intent.getIntExtra("selrodex.metrarail.line.color", 0));
    }

    @Test
    public void stationsCanBeCheckedAllOrNoneAndOpenTheSchedule() {
        SelectStations screen = bnsfStations().get();
        assertEquals("BNSF Railway", ((TextView) screen.findViewById(R.id.train_line_label)).getText());
        assertTrue(row(screen, 0).isChecked());
        assertFalse(row(screen, 1).isChecked());

        screen.checkAllButtonClicked(null);
        for (int i = 0; i < 9; i++) assertTrue(row(screen, i).isChecked());
        screen.checkAllButtonClicked(null);
        assertFalse(row(screen, 0).isChecked());

        screen.viewTimetableButtonClicked(null);
        assertNull(shadowOf(screen).getNextStartedActivity());

        row(screen, 7).setChecked(true);
        screen.viewTimetableButtonClicked(null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewSchedule.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new int[] {708}, intent.getIntArrayExtra("selrodex.metrarail.stations.ids"));
        assertEquals("To Chicago", intent.getStringExtra("selrodex.metrarail.direction"));
    }

    @Test
    public void theCheckedStationsSurviveARecreation() {
        ActivityController<SelectStations> controller = bnsfStations();
        row(controller.get(), 7).setChecked(true);
        controller.recreate();
        assertTrue(row(controller.get(), 7).isChecked());
        assertTrue(row(controller.get(), 0).isChecked());

        row(controller.get(), 0).setChecked(false);
        controller.recreate();
        assertFalse(row(controller.get(), 0).isChecked());
        assertTrue(row(controller.get(), 7).isChecked());
    }

    @Test
    public void aStationPassedInIsPreChecked() {
        Intent intent = new Intent(app, SelectStations.class)
                .putExtra("selrodex.metrarail.line.short", "bnsf")
                .putExtra("selrodex.metrarail.line.long", "BNSF Railway")
                .putExtra("selrodex.metrarail.station.selected", 708);
        SelectStations screen = Robolectric.buildActivity(SelectStations.class, intent).setup().get();
        assertTrue(row(screen, 7).isChecked());
    }

    @Test
    public void theDaySpinnerStartsOnTodaysKindOfDay() {
        assertEquals("Weekday", dayChosenOn(2026, 12, 16));
        assertEquals("Saturday", dayChosenOn(2026, 12, 19));
        assertEquals("Sunday/Holiday", dayChosenOn(2026, 12, 20));
        assertEquals("Sunday/Holiday", dayChosenOn(2026, 12, 25)); // Christmas, a Friday
    }

    private String dayChosenOn(int year, int month, int day) {
        try (MockedStatic<Calendar> clock = TestSupport.clock(year, month, day, 9, 0)) {
            Spinner spinner = bnsfStations().get().findViewById(R.id.choose_day);
            return (String) spinner.getSelectedItem();
        }
    }

    @Test
    public void theScheduleShowsEachTrainsStopsInTwelveHourForm() {
        ViewSchedule schedule;
        try (MockedStatic<Calendar> clock = TestSupport.clock(2026, 12, 16, 8, 10)) {
            schedule = Robolectric.buildActivity(ViewSchedule.class,
                    TestSupport.scheduleIntent("bnsf", "BNSF Railway", "Weekday", "To Chicago", 708, 701)).setup().get();
        }
        assertEquals("Schedule for BNSF Railway on Weekday To Chicago",
                ((TextView) schedule.findViewById(R.id.view_schedule_header)).getText());
        TableLayout stations = schedule.findViewById(R.id.station_table);
        assertEquals("Train #\nBikes\nChicago Union Station\nNaperville\n", TestSupport.texts(stations));

        TableLayout trains = schedule.findViewById(R.id.trains_table);
        TableRow numbers = (TableRow) trains.getChildAt(0);
        TableRow union = (TableRow) trains.getChildAt(2);
        TableRow naperville = (TableRow) trains.getChildAt(3);
        assertEquals(9, numbers.getChildCount());
        assertEquals("#1204", text(numbers, 2));
        assertEquals("-", text(naperville, 2)); // an express passes Naperville
        assertEquals("08:05", text(union, 2));
        assertEquals("5:20", text(union, 6));
        assertEquals(Typeface.BOLD, ((TextView) union.getChildAt(6)).getTypeface().getStyle());
        assertFalse(((TextView) union.getChildAt(2)).getTypeface() != null
                && ((TextView) union.getChildAt(2)).getTypeface().isBold());

        // At 8:10 on a weekday, train #1206 runs between Naperville (8:05) and Chicago (8:50).
        int active = app.getColor(R.color.active_train);
        assertEquals(active, ((ColorDrawable) numbers.getChildAt(3).getBackground()).getColor());
        assertNull(numbers.getChildAt(2).getBackground());
    }

    private static String text(TableRow row, int column) {
        return ((TextView) row.getChildAt(column)).getText().toString();
    }

    @Test
    public void aLineWithoutTrainsSaysSo() {
        ViewSchedule schedule = Robolectric.buildActivity(ViewSchedule.class,
                TestSupport.scheduleIntent("hc", "Heritage Corridor", "Saturday", "From Chicago", 801)).setup().get();
        assertEquals("No trains for Heritage Corridor on Saturday From Chicago!",
                ((TextView) schedule.findViewById(R.id.view_schedule_header)).getText());
    }

    @Test
    public void aTimetableIsBookmarkedUnderTheNameEnteredAndRemovedOnYes() {
        ViewSchedule schedule = Robolectric.buildActivity(ViewSchedule.class,
                TestSupport.scheduleIntent("bnsf", "BNSF Railway", "Weekday", "To Chicago", 708, 701)).setup().get();
        RoboMenu menu = new RoboMenu(schedule);
        schedule.onCreateOptionsMenu(menu);
        schedule.onOptionsItemSelected(menu.findItem(R.id.action_bookmark));

        Intent request = shadowOf(schedule).getNextStartedActivity();
        assertEquals("bnsf, Weekday, To Chicago", request.getStringExtra("value"));
        TextEntryActivity entry = Robolectric.buildActivity(TextEntryActivity.class, request).setup().get();
        assertEquals("bnsf, Weekday, To Chicago", ((TextView) entry.findViewById(R.id.txtValue)).getText().toString());
        ((TextView) entry.findViewById(R.id.txtValue)).setText("Morning commute");
        entry.findViewById(R.id.btnDone).performClick();
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        shadowOf(schedule).receiveResult(request, Activity.RESULT_OK, shadowOf(entry).getResultIntent());

        assertEquals("[Morning commute]", saved().toString());
        menu = new RoboMenu(schedule);
        schedule.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_bookmark));

        schedule.onOptionsItemSelected(menu.findItem(R.id.action_unbookmark));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", saved().toString());
    }

    @Test
    public void aNameEnteredWhileTheScheduleWasRecreatedIsSaved() {
        Intent intent = TestSupport.scheduleIntent("bnsf", "BNSF Railway", "Weekday", "To Chicago", 708);
        ActivityController<ViewSchedule> controller = Robolectric.buildActivity(ViewSchedule.class, intent).setup();
        RoboMenu menu = new RoboMenu(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        controller.get().onOptionsItemSelected(menu.findItem(R.id.action_bookmark));
        Intent request = shadowOf(controller.get()).getNextStartedActivity();

        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // A recreated screen gets the result after onStart, before its menu is built.
        ViewSchedule recreated = Robolectric.buildActivity(ViewSchedule.class, intent).create(state).start().get();
        shadowOf(recreated).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("value", "Commute"));
        assertEquals("[Commute]", saved().toString());
    }

    @Test
    public void anEmptyNameOrCancelSavesNothing() {
        ViewSchedule schedule = Robolectric.buildActivity(ViewSchedule.class,
                TestSupport.scheduleIntent("bnsf", "BNSF Railway", "Weekday", "To Chicago", 708)).setup().get();
        RoboMenu menu = new RoboMenu(schedule);
        schedule.onCreateOptionsMenu(menu);
        schedule.onOptionsItemSelected(menu.findItem(R.id.action_bookmark));
        Intent request = shadowOf(schedule).getNextStartedActivity();

        TextEntryActivity entry = Robolectric.buildActivity(TextEntryActivity.class, request).setup().get();
        entry.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
        shadowOf(schedule).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(schedule).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("value", ""));
        assertTrue(MetraRail.favorites.getFavorites().isEmpty());
    }

    private ArrayList<Favorite> saved() {
        FavoritesHelper reread = new FavoritesHelper();
        reread.loadFavorites(app);
        return reread.getFavorites();
    }
}
