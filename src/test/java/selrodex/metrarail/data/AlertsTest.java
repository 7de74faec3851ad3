/*
 * Exercises the alert manager and the screens that show its alerts against a local HTTP server
 * that takes alerts by POST and serves them back at the same address. Before each test, a free
 * port is found and the server is started on it. The app's feed preference is then pointed at that
 * server, and the server is stopped after the test. A test posts its alerts first, then refreshes
 * a manager and waits for its completion callback. Only after that does it read per-line counts,
 * per-train lists, the home summary or the timetable's delay marks.
 */
package selrodex.metrarail.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alerts.AlertsServer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.TestSupport;
import selrodex.metrarail.screens.ViewSchedule;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The alerts, fed by the alerts server stand-in on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Application context used for the preferences, for every AlertManager built here and for the
     * color lookup in the timetable test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AlertsServer server;
    /**
     * Full feed address; post sends to it and setUp stores it as the manager's feed, so posted
     * alerts reach the server the manager downloads from.
     */
    private String feed;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        int port;
        // Port 0 lets the OS pick any free port; the probe is closed when the try block ends,
        // releasing the port before the server binds it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        server = new AlertsServer(port);
        server.start();
        feed = "http://localhost:" + port + "/alerts";
        // Written under the preference file and the key AlertManager exposes, with commit so the
        // write has finished before a test builds a manager or activity.
        app.getSharedPreferences("MetraMinder", Context.MODE_PRIVATE).edit()
                .putString(AlertManager.FEED_URL_SETTING, feed).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one alert as a form body: line and train go in as they are and only the text is
     * URL-encoded, since the text is the only field with spaces.
     */
    private void post(String line, int train, String text) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(feed).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("line=" + line + "&train=" + train + "&text="
                    + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code also sends the request, so a rejected post fails right here
        // instead of later as a wrong count.
        assertEquals(200, post.getResponseCode());
    }

    /** Refreshes the manager and waits for its callback. */
    private static void refresh(AlertManager manager) {
        // A one-element array lets the lambda set the flag while the local stays effectively
        // final.
        final boolean[] done = {false};
        // The callback is registered before refreshAlerts, so it is already in place if the
        // refresh completes at once.
        manager.registerUpdateCompleteCallback(() -> done[0] = true);
        manager.refreshAlerts();
        TestSupport.idleUntil(() -> done[0]);
    }

    @Test
    public void theHomeSummaryCountsAlertsPerLineAndOpensTheLinesPage() throws Exception {
        // Two bnsf alerts, one of them with train 0, and one up-n alert give the summary counts 2
        // and 1. The alert on line "-" gets no row, so four text views means one count and one
        // name for each of the two lines.
        post("bnsf", 1206, "Signal problems near Hinsdale");
        post("bnsf", 0, "Expect crowding after the game");
        post("up-n", 300, "Running 10 minutes late");
        post("-", 0, "Holiday schedules next week");

        // Stopping after start lets the placeholder be checked before resume and visible, after
        // which the test waits for a line name to appear.
        ActivityController<MetraRail> controller = Robolectric.buildActivity(MetraRail.class).create().start();
        View summary = controller.get().findViewById(R.id.alerts_summary_fragment);
        assertEquals("Updating alerts…\n", TestSupport.texts(summary));
        controller.resume().visible();
        TestSupport.idleUntil(() -> TestSupport.withText(summary, "BNSF Railway") != null);
        String shown = TestSupport.texts(summary);
        assertTrue(shown, shown.contains("2 \nBNSF Railway\n") && shown.contains("1 \nUnion Pacific North\n"));
        assertEquals(4, TestSupport.textViews(summary).size());

        TextView bnsf = TestSupport.withText(summary, "BNSF Railway");
        // The line-name cell takes the line's color as a solid background.
        assertEquals(0xFF3DAE2B, ((ColorDrawable) bnsf.getBackground()).getColor());
        ((View) bnsf.getParent()).performClick();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.twitter.com/metraBNSF", page.getData().toString());
    }

    @Test
    public void withoutAlertsTheSummarySaysAllIsWell() {
        // setup runs the whole lifecycle to visible; nothing was posted, so the server has no
        // alerts.
        MetraRail home = Robolectric.buildActivity(MetraRail.class).setup().get();
        View summary = home.findViewById(R.id.alerts_summary_fragment);
        // Waits for the placeholder to go rather than for a line name, because the empty result
        // has none.
        TestSupport.idleUntil(() -> TestSupport.withText(summary, "Updating alerts…") == null);
        assertEquals("Everything is running smoothly.\n", TestSupport.texts(summary));
    }

    @Test
    public void aHomeScreenClosedBeforeItsRefreshEndsIsNotCalledBack() throws Exception {
        // The socket accepts connections but is never read, so the home screen's refresh stays
        // pending until the screen has been destroyed; the socket closes when the block ends.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the download, answers nothing
            app.getSharedPreferences("MetraMinder", Context.MODE_PRIVATE).edit().putString(AlertManager.FEED_URL_SETTING,
                    "http://localhost:" + silent.getLocalPort() + "/alerts").commit();
            Robolectric.buildActivity(MetraRail.class).setup().pause().stop().destroy();
        }
        // The feed preference still names the now closed port, so this refresh fails. The last
        // test shows that a failed download still calls back, which lets the wait end.
        refresh(MetraRail.alertManager); // its callback comes with the closed screen's, if still there
    }

    @Test
    public void theTimetableMarksDelayedTrainsAndListsTheirAlerts() throws Exception {
        post("bnsf", 1206, "Signal problems near Hinsdale");
        // Replaces the shared static manager, so the timetable opened next reads one refreshed
        // with this test's alert.
        MetraRail.alertManager = new AlertManager(app);
        refresh(MetraRail.alertManager);

        // Stations 701 and 708 toward Chicago on bnsf; the alerted train 1206 runs there, so one
        // dialog titled "Trains delayed" opens.
        ViewSchedule schedule = Robolectric.buildActivity(ViewSchedule.class, TestSupport.scheduleIntent(
                "bnsf", "BNSF Railway", "Weekday", "To Chicago", 701, 708)).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Trains delayed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        assertEquals("Status\nTrain #\nBikes\nChicago Union Station\nNaperville\n",
                TestSupport.texts(schedule.findViewById(R.id.station_table)));
        TableLayout trains = schedule.findViewById(R.id.trains_table);
        // Trains-table rows follow the station-table rows: 0 status, 1 train number, 2 bikes, 3
        // Chicago Union Station. Column 3 is train 1206, marked "DLY", while column 2 shows a
        // blank.
        TableRow status = (TableRow) trains.getChildAt(0);
        assertEquals("DLY", ((TextView) status.getChildAt(3)).getText());
        assertEquals(" ", ((TextView) status.getChildAt(2)).getText());
        TextView union1206 = (TextView) ((TableRow) trains.getChildAt(3)).getChildAt(3);
        // The alerted train's time cell gets the alert background color.
        assertEquals(app.getColor(R.color.alert_train_altbkd), ((ColorDrawable) union1206.getBackground()).getColor());

        union1206.performClick();
        // The dialog fragment is shown through a transaction, which must run before
        // findFragmentByTag can return it.
        schedule.getFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) schedule.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Alerts for train #1206", shadowOf(dialog).getTitle());
        // Each alert is listed as a line ending in ": " and its text; what comes before the colon
        // is not checked.
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains(": Signal problems near Hinsdale\n"));
        dialog.findViewById(R.id.alerts_for_train_dialog_dismiss).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertsAreGroupedByLineAndTrain() throws Exception {
        // Two alerts for 1206, one for 1210 and one on up-n.
        post("bnsf", 1206, "Signal problems");
        post("bnsf", 1206, "Now 20 minutes late");
        post("bnsf", 1210, "Crowded");
        post("up-n", 300, "Late");
        AlertManager manager = new AlertManager(app);
        refresh(manager);

        // Counts are per alert, so bnsf is 3 although it has two trains. Copying into a TreeMap
        // sorts the keys, so the string does not depend on map order.
        assertEquals("{bnsf=3, up-n=1}", new java.util.TreeMap<>(manager.getNumAlertsPerLine()).toString());
        assertEquals(2, manager.getAlertedTrainsByLine("bnsf").size());
        // Keyed by train number; 1210's single entry carries its text.
        assertEquals("Crowded", manager.getAlertedTrainsByLine("bnsf").get(1210).alert_text);
        // A line with no alerts gives an empty map, not null.
        assertEquals(0, manager.getAlertedTrainsByLine("me").size());
        assertEquals(2, manager.getAlertsForTrain("bnsf", 1206).size());
        // Lookup needs both line and train: train 1206 has alerts on bnsf only.
        assertEquals(0, manager.getAlertsForTrain("up-n", 1206).size());
    }

    @Test
    public void aRefreshIsDueFirstAndAgainAfterAFewMinutes() {
        AlertManager manager = new AlertManager(app);
        // A new manager is due before its first refresh.
        assertTrue(manager.doAlertsNeedUpdating());
        refresh(manager);
        assertFalse(manager.doAlertsNeedUpdating());
        // Six minutes later is enough to make it due again; shorter gaps are not checked.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        assertTrue(manager.doAlertsNeedUpdating());
    }

    @Test
    public void aFailedDownloadKeepsTheAlertsAndStillCallsBack() throws Exception {
        post("ri", 400, "Bus substitution");
        AlertManager manager = new AlertManager(app);
        refresh(manager);
        // With the server stopped, the second download fails, yet refresh still returns because
        // the callback fires on failure too.
        server.stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        refresh(manager);
        assertEquals(1, manager.getAlertsForTrain("ri", 400).size());
        // The failed refresh leaves the earlier alert in place and does not count as an update, so
        // a refresh is still due.
        assertTrue(manager.doAlertsNeedUpdating());
    }
}
