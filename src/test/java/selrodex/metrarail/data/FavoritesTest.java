/*
 * Checks the two favorite kinds and the helper that saves them to a file and loads them back. Each
 * favorite becomes one backtick-separated line led by a kind number, 1 for a timetable and 2 for a
 * station, and parses back from that line. The helper writes its list in order and reads it back,
 * returning whether the whole file parsed.
 */
package selrodex.metrarail.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aTimetableSurvivesItsSerializedForm() {
        FavoriteTimetable original = new FavoriteTimetable("up-nw", "Union Pacific Northwest",
                new int[] {201, 204}, "Saturday", "From Chicago", "Weekend `trip`");
        String line = original.serialize();
        // Backticks are dropped from the name so they cannot split fields. Station ids come last,
        // joined by ";", and the line ends in a newline, which is trimmed before unserialize.
        assertEquals("1`up-nw`Union Pacific Northwest`Saturday`From Chicago`Weekend trip`201;204\n", line);

        FavoriteTimetable back = FavoriteTimetable.unserialize(line.trim());
        assertEquals(original, back);
        assertEquals("Weekend trip", back.name);
        assertArrayEquals(new int[] {201, 204}, back.station_ids);
        // A line with too few fields yields null, not an exception.
        assertNull(FavoriteTimetable.unserialize("1`up-nw`Union Pacific Northwest`Saturday"));
    }

    @Test
    public void timetablesDifferingOnlyInNameAreTheSameFavorite() {
        FavoriteTimetable a = new FavoriteTimetable("bnsf", "BNSF Railway", new int[] {701}, "Weekday", "To Chicago");
        FavoriteTimetable b = new FavoriteTimetable("bnsf", "BNSF Railway", new int[] {701}, "Weekday", "To Chicago", "Mine");
        FavoriteTimetable c = new FavoriteTimetable("bnsf", "BNSF Railway", new int[] {702}, "Weekday", "To Chicago");
        // Equality ignores the name: a and b match although only b is named "Mine", while c
        // differs by station 702.
        assertEquals(a, b);
        assertFalse(a.equals(c));
    }

    @Test
    public void aStationSurvivesItsSerializedForm() {
        assertEquals("2`Naperville\n", new FavoriteStation("Naperville").serialize());
        assertEquals(new FavoriteStation("Naperville"), FavoriteStation.unserialize("2`Naperville"));
        // Without the kind prefix the line is rejected with null.
        assertNull(FavoriteStation.unserialize("Naperville"));
    }

    @Test
    public void savedFavoritesLoadBackInOrder() {
        FavoritesHelper helper = new FavoritesHelper();
        helper.addFavorite(new FavoriteStation("Wheaton"));
        helper.addFavorite(new FavoriteTimetable("up-w", "Union Pacific West", new int[] {301, 304},
                "Weekday", "To Chicago", "Work"));
        helper.save(app);

        FavoritesHelper reread = new FavoritesHelper();
        assertTrue(reread.loadFavorites(app));
        // The list prints each favorite's shown name: the station name, then the timetable name
        // "Work".
        assertEquals("[Wheaton, Work]", reread.getFavorites().toString());
        assertTrue(reread.isFavorite(new FavoriteStation("Wheaton")));

        // Removal works with a separate but equal object, since equality is by value.
        reread.removeFavorite(new FavoriteStation("Wheaton"));
        reread.save(app);
        FavoritesHelper again = new FavoritesHelper();
        again.loadFavorites(app);
        assertEquals("[Work]", again.getFavorites().toString());
    }

    @Test
    public void aDamagedFileFailsTheLoadAndNoFileLeavesNoFavorites() throws Exception {
        FavoritesHelper helper = new FavoritesHelper();
        // With no file yet, loading returns false and the list stays empty.
        assertFalse(helper.loadFavorites(app));
        assertFalse(helper.areThereAnyFavorites());

        try (FileOutputStream out = app.openFileOutput("favorites_v2.txt", Context.MODE_PRIVATE)) {
            // A valid station line, then an unknown kind, then a kind that is not a number.
            out.write("2`Wheaton\n9`unknown kind\nx`garbage\n".getBytes());
        }
        assertFalse(helper.loadFavorites(app));
        assertFalse(helper.favorites_loaded);
        // The load fails and favorites_loaded stays false, yet the station read before the bad
        // lines is kept.
        assertEquals("[Wheaton]", helper.getFavorites().toString());
    }
}
