/*
 * Drives the station finder as the home screen opens it. It has three tabs: lines with their
 * stations, stations near the device and recently opened stations. Locations are fed through the
 * location manager's Robolectric shadow, either before the finder opens or after, with the main
 * looper idled to deliver them. Nearby rows are read by asking the adapter for each row view and
 * joining its texts with "|". The last two tests call the recent-stations preferences and the
 * database helper directly, without a screen.
 */
package selrodex.metrarail.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.TestSupport;
import selrodex.metrarail.data.NearbyStation;
import selrodex.metrarail.util.RecentStationsPrefs;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StationFinderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same system service the finder asks, so simulated locations reach it.
     */
    private final LocationManager locationManager =
            (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    private ActivityController<SelectStationTabHost> finder() {
        MetraRail home = Robolectric.buildActivity(MetraRail.class).setup().get();
        // The finder is built from the intent the home button starts, so that launch path is
        // covered too.
        home.findViewById(R.id.button2).performClick();
        return Robolectric.buildActivity(SelectStationTabHost.class,
                shadowOf(home).getNextStartedActivity()).setup();
    }

    private static View page(SelectStationTabHost finder, int position) {
        return TestSupport.page(finder, R.id.pager, position);
    }

    private void deviceAt(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // The accuracy shows up in the message used when no station is near.
        here.setAccuracy(12);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
    }

    /** The texts of each row of the nearby list. */
    private static ArrayList<String> nearbyRows(SelectStationTabHost finder) {
        ListView list = (ListView) page(finder, 1);
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build each row afresh; newlines become "|" so
            // a row compares as one string.
            rows.add(TestSupport.texts(list.getAdapter().getView(i, null, list)).trim().replace('\n', '|'));
        }
        return rows;
    }

    @Test
    public void threeTabsFollowThePagesAndTheListOpensAStation() {
        SelectStationTabHost finder = finder().get();
        ActionBar bar = finder.getActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("List", bar.getTabAt(0).getText());
        assertEquals("Nearby", bar.getTabAt(1).getText());
        assertEquals("Recent", bar.getTabAt(2).getText());
        bar.selectTab(bar.getTabAt(2));
        // Selecting tab 2 moves the pager to page 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) finder.findViewById(R.id.pager)).getCurrentItem());

        ExpandableListView list = (ExpandableListView) page(finder, 0);
        ExpandableListAdapter lines = list.getExpandableListAdapter();
        // Eleven lines; group 6 is BNSF with nine stations, of which child 7 is Naperville.
        assertEquals(11, lines.getGroupCount());
        TextView bnsf = (TextView) lines.getGroupView(6, false, null, list);
        assertEquals("BNSF Railway", bnsf.getText());
        assertEquals(0xFF3DAE2B, ((ColorDrawable) bnsf.getBackground()).getColor());
        assertEquals(9, lines.getChildrenCount(6));

        TextView naperville = (TextView) lines.getChildView(6, 7, false, null, list);
        assertEquals("Naperville", naperville.getText());
        naperville.performClick();
        assertEquals("Naperville", TestSupport.next(finder, StationDetailsTabHost.class).getTitle());
    }

    @Test
    public void nearbyListsStationsAroundTheDeviceNearestFirst() {
        deviceAt(41.8790, -87.6390); // by Chicago Union Station
        SelectStationTabHost finder = finder().get();
        ArrayList<String> rows = nearbyRows(finder);
        // Each row gives the name, the line or "Multiple lines", the distance in miles to one
        // decimal and the compass bearing from the device to the station.
        assertEquals("Chicago Union Station|Multiple lines|0.1 mi|W", rows.get(0));
        assertEquals("Ogilvie Transportation Center|Multiple lines|0.3 mi|N", rows.get(1));
        // A station shared by several lines appears only once.
        assertEquals(1, Collections.frequency(rows, rows.get(0)));
        assertEquals("Halsted St.|BNSF Railway|1.5 mi|S", rows.get(5));
        assertEquals(9, rows.size());

        ListView list = (ListView) page(finder, 1);
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("Chicago Union Station", TestSupport.next(finder, StationDetailsTabHost.class).getTitle());
    }

    @Test
    public void aLocationArrivingLaterWidensToTenMilesWhenNothingIsWithinFive() {
        SelectStationTabHost finder = finder().get();
        // Until a location arrives, the list holds a single waiting row.
        assertEquals("[Retrieving nearby stations…]", nearbyRows(finder).toString());
        deviceAt(41.6925, -88.1453); // six miles south of Naperville
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing lies within five miles, since the nearest, Naperville, is 6.0 miles away. The
        // search therefore widens to ten miles and lists five stations, nearest first.
        assertEquals("[Naperville|BNSF Railway|6.0 mi|N, Lemont|Heritage Corridor|7.7 mi|E, "
                + "Lockport|Heritage Corridor|8.4 mi|SE, Aurora|BNSF Railway|9.7 mi|NW, "
                + "Downers Grove Main St.|BNSF Railway|9.9 mi|NE]", nearbyRows(finder).toString());
    }

    @Test
    public void farFromEveryStationTheListSaysSoWithTheLocation() {
        deviceAt(40.0, -89.0);
        // With nothing within ten miles, the list gives the message followed by the location's
        // latitude, longitude and accuracy as separate rows.
        assertEquals("[No stations within 10 miles., Lat: 40.0, Lon: -89.0, Acc: 12.0]",
                nearbyRows(finder().get()).toString());
    }

    @Test
    public void withoutALocationProviderTheConnectionFails() {
        // With every provider disabled, the finder cannot get a location at all.
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
        assertEquals("[Could not connect to location services.]", nearbyRows(finder().get()).toString());
    }

    @Test
    public void recentListsOpenedStationsNewestFirstAndOpensThem() {
        for (String name : new String[] {"Wheaton", "Naperville"}) {
            // Opening a station's details records it as recent; Naperville is opened last, so it
            // lists first.
            Robolectric.buildActivity(StationDetailsTabHost.class, new android.content.Intent()
                    .putExtra("selrodex.metrarail.station.name", name)).setup();
        }
        ActivityController<SelectStationTabHost> controller = finder();
        SelectStationTabHost finder = controller.get();
        finder.getActionBar().selectTab(finder.getActionBar().getTabAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        ListView recent = (ListView) page(finder, 2);
        assertEquals("Naperville\nWheaton\n", listed(recent.getAdapter()));

        // Position 1 is Wheaton. Opening it moves it to the front, which the same adapter shows
        // once the finder is restarted and resumed.
        recent.performItemClick(null, 1, 1);
        StationDetailsTabHost wheaton = TestSupport.next(finder, StationDetailsTabHost.class);
        assertEquals("Wheaton", wheaton.getTitle());
        controller.pause().stop();
        controller.restart().resume();
        assertEquals("Wheaton\nNaperville\n", listed(recent.getAdapter()));
    }

    private static String listed(ListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) out.append(adapter.getItem(i)).append('\n');
        return out.toString();
    }

    @Test
    public void recentStationsMoveToTheFrontAndKeepTheTenNewest() {
        // Twelve stations are added and only the ten newest kept, so S1 and S2 drop out. Adding S6
        // again moves it to the front with no duplicate, and the list stays at ten.
        for (int i = 1; i <= 12; i++) RecentStationsPrefs.setRecentlySearchedStation("S" + i, app);
        assertEquals("[S12, S11, S10, S9, S8, S7, S6, S5, S4, S3]",
                RecentStationsPrefs.getRecentStations(app).toString());
        RecentStationsPrefs.setRecentlySearchedStation("S6", app);
        assertEquals("[S6, S12, S11, S10, S9, S8, S7, S5, S4, S3]",
                RecentStationsPrefs.getRecentStations(app).toString());
    }

    @Test
    public void nearbyStationsAreFoundInsideTheRadiusWithTheirBearing() {
        // Builds the shared database helper directly, without any activity.
        MetraRail.createDatabaseObject(app);
        // A radius of 5 miles finds nothing six miles south of Naperville. The second point finds
        // one station about 1.5 miles away, lying east of it.
        assertTrue(MetraRail.myDbHelper.getNearbyStations(41.6925, -88.1453, 5).isEmpty());
        ArrayList<NearbyStation> found = MetraRail.myDbHelper.getNearbyStations(41.7795, -88.1750, 5);
        assertEquals(1, found.size());
        assertEquals("E", found.get(0).getBearing());
        assertEquals(1.5, found.get(0).getDistance(), 0.1);
    }
}
