/*
 * Helpers shared by HomeScreenTest and StartApp: resetting the app's static state and database
 * file, fixing the clock, building started activities, and finding visible text views. Every view
 * lookup goes through collect, which walks only visible views and, inside a ViewPager, only the
 * page in view, so texts, withText and the start command see what a user would see.
 */
package selrodex.metrarail;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import selrodex.metrarail.data.FavoritesHelper;
import selrodex.metrarail.screens.ViewSchedule;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests and the start command: a fresh app, a fixed clock, and views by text. */
public final class TestSupport {
    /**
     * Only static helpers; no instances are made.
     */
    private TestSupport() {
    }

    /** The app's folder on a device (DataBaseHelper.DB_PATH), a fresh database copy, no state left. */
    public static void freshApp() {
        // mkdirs makes the folder when it is missing and does nothing once it exists.
        File dir = new File("/data/data/selrodex.metrarail");
        dir.mkdirs();
        // The helper is closed before its file is deleted and the static is set to null, so
        // nothing goes on using the deleted copy.
        if (MetraRail.myDbHelper != null) MetraRail.myDbHelper.close();
        MetraRail.myDbHelper = null;
        new File(dir, "metradata10.sqlite").delete();
        // Statics on MetraRail outlive a test's activities, so they are reset here; favorites get
        // an empty helper rather than null.
        MetraRail.alertManager = null;
        MetraRail.favorites = new FavoritesHelper();
    }

    /** Calendar.getInstance() answers this local time until the returned mock is closed. */
    public static MockedStatic<Calendar> clock(int year, int month, int day, int hour, int minute) {
        // fixed is built before the mock exists, with the real getInstance, and clear zeroes the
        // seconds and milliseconds; clock(2026, 12, 25, 9, 0) gives 25 December 2026 at
        // 09:00:00.000 local time.
        final Calendar fixed = Calendar.getInstance();
        fixed.clear();
        fixed.set(year, month - 1, day, hour, minute);
        // CALLS_REAL_METHODS keeps every other static of Calendar real; a Mockito static mock acts
        // only on the thread that made it and holds until closed, so callers use
        // try-with-resources.
        MockedStatic<Calendar> mock = mockStatic(Calendar.class, CALLS_REAL_METHODS);
        // Each call gets its own clone, so a caller that changes its Calendar does not move the
        // time the next caller sees.
        mock.when(Calendar::getInstance).thenAnswer(invocation -> fixed.clone());
        return mock;
    }

    /** Builds and shows the activity that from started last, which must be of class cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes and removes the next started intent; when nothing was started it is null, and
        // reading its component throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The new activity is built from that intent and brought through setup, separate from the
        // activity that started it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The view of the pager's page at this position (the support library wraps it in a frame). */
    public static View page(FragmentActivity activity, int pagerId, int position) {
        // FragmentPagerAdapter tags each page it adds as "android:switcher:" plus the pager id and
        // the position, so only pages the pager has already made are found.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return ((ViewGroup) page.getView()).getChildAt(0);
    }

    /** What starts ViewSchedule for these stations of a line, day and direction. */
    public static Intent scheduleIntent(String line, String lineLong, String day, String direction, int... ids) {
        // The station ids go in as one int array extra.
        return new Intent(RuntimeEnvironment.getApplication(), ViewSchedule.class)
                .putExtra("selrodex.metrarail.line.short", line)
                .putExtra("selrodex.metrarail.line.long", lineLong)
                .putExtra("selrodex.metrarail.day", day)
                .putExtra("selrodex.metrarail.direction", direction)
                .putExtra("selrodex.metrarail.stations.ids", ids);
    }

    /** Runs the main looper until the condition holds (work off the main thread may feed it). */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is measured in wall time; each round calls SystemClock.sleep(20) and then
        // runs what the main looper has queued, such as AlertManager's posted finishRefresh.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth first, a parent before its children and children in order; this order decides which
     * view withText and StartApp's lookups find first.
     */
    public static List<TextView> textViews(View root) {
        List<TextView> found = new ArrayList<TextView>();
        collect(root, found);
        return found;
    }

    /** Visible views only; of a ViewPager, only the page it shows. */
    private static void collect(View view, List<TextView> found) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A ViewPager keeps neighbouring pages as children, and the page in view is the
                // one whose left edge equals currentItem times the pager's width: with width 1080
                // and item 2, the child at left 2160.
                if (!(view instanceof ViewPager)
                        || child.getLeft() == ((ViewPager) view).getCurrentItem() * view.getWidth()) {
                    collect(child, found);
                }
            }
        }
    }

    /** The visible texts under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (TextView view : textViews(root)) {
            // Empty texts add no line.
            if (view.getText().length() > 0) out.append(view.getText()).append('\n');
        }
        return out.toString();
    }

    /** The first visible view under root showing exactly this text, or null. */
    public static TextView withText(View root, String text) {
        for (TextView view : textViews(root)) {
            // Matches the text exactly, with no trimming, unlike StartApp's onScreen.
            if (view.getText().toString().equals(text)) return view;
        }
        return null;
    }
}
