/*
 * Checks the train model's time comparison and its stop bookkeeping. Stop times are
 * hour-and-minute strings compared by hour, then minute. A train's first and last stops are found
 * from its station ids, and isTrainActive tells whether a time lies strictly between them on the
 * train's own day.
 */
package selrodex.metrarail.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {

    @Test
    public void stopTimesCompareByHourThenMinute() {
        assertEquals(-1, Train.compareStopTimes("7:05", "12:00"));
        assertEquals(1, Train.compareStopTimes("13:00", "9:59"));
        assertEquals(1, Train.compareStopTimes("08:31", "8:30"));
        // Text between the hour and the colon does not change the result: "7 AM:05" equals
        // "07:05".
        assertEquals(0, Train.compareStopTimes("7 AM:05", "07:05"));
        assertEquals(-1, Train.compareStopTimes("12:00PM", "12:30PM"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aStopTimeWithoutAColonIsRejected() {
        Train.compareStopTimes("0705", "12:00");
    }

    @Test
    public void aTrainIsActiveStrictlyBetweenItsFirstAndLastStopOnItsOwnDay() {
        assertTrue(outbound().isTrainActive("7:30", 1));
        assertFalse(outbound().isTrainActive("7:00", 1));
        // Both ends are excluded: 7:00 and 8:00 are the exact first and last stop times.
        assertFalse(outbound().isTrainActive("8:00", 1));
        // The same time on day 2 is not active.
        assertFalse(outbound().isTrainActive("7:30", 2));
        assertFalse(new Train(1, 0, 1, 0, 300).isTrainActive("7:30", 1)); // no stops at all
    }

    @Test
    public void anInboundTrainRunsFromItsHighestStationIdToItsLowest() {
        Train inbound = new Train(1, 0, 1, 0, 300);
        // Inbound order runs from the highest station id to the lowest. The "-" at 109 is no stop,
        // so the first stop is 105 at 07:00 and the last is 101 at 08:00.
        inbound.addStop(101, "08:00");
        inbound.addStop(105, "07:00");
        inbound.addStop(109, "-");
        assertEquals("07:00", inbound.getFirstStopTime());
        assertEquals("08:00", inbound.getLastStopTime());
        assertTrue(inbound.isTrainActive("7:30", 1));
        assertFalse(inbound.doIStopAtThisStation(109));
        assertTrue(inbound.doIStopAtThisStation(105));
    }

    @Test
    public void theFirstAnswerIsKept() {
        Train train = outbound();
        assertTrue(train.isTrainActive("7:30", 1));
        // 23:00 is after the last stop, yet the second call still returns the first call's true.
        assertTrue(train.isTrainActive("23:00", 1));
    }

    @Test
    public void trainsSortByTheirTimeAtTheChicagoTerminal() {
        // compareTo uses the Chicago time given at the end, 7:55 against 8:05, and returns exactly
        // -1 or 1.
        Train early = new Train(1, 0, 1, 0, 300, "up-n", 7, 55);
        Train late = new Train(2, 0, 1, 0, 302, "up-n", 8, 5);
        assertEquals(-1, early.compareTo(late));
        assertEquals(1, late.compareTo(early));
    }

    private static Train outbound() {
        Train train = new Train(1, 0, 1, 1, 301);
        train.addStop(101, "07:00");
        train.addStop(110, "08:00");
        return train;
    }
}
