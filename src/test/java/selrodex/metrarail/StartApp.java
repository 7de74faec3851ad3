/*
 * Drives the app as a scripted user with no device: it launches the launcher activity in
 * Robolectric, prints each screen's visible text, and replays the steps given in the tap property.
 * It keeps its own back stack of activity controllers next to the intents that opened them, so
 * that a finished screen can hand its result to the screen below, which is then resumed as the
 * framework would do. After each step it idles the main looper and then follows any activity the
 * screen started, so a tap that opens a screen is shown by the next print.
 */
package selrodex.metrarail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric and
 * prints what each screen shows. -Dtap="A;B;..." then acts as a user: a text taps the view, list
 * row, tab, dialog button or menu item showing it, or selects a spinner's choice; "hold:TEXT"
 * long-presses; "type:TEXT" fills the text field; "back" leaves the screen; "rotate" turns the
 * device, recreating the screen. -Dlocation=LAT,LON sets the device's location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, so that longer lists show whole
public class StartApp {
    /**
     * screens and requests grow and shrink together: the top intent opened the top screen and is
     * handed back as the request when that screen returns a result.
     */
    private final Deque<ActivityController<? extends Activity>> screens =
            new ArrayDeque<ActivityController<? extends Activity>>();
    private final Deque<Intent> requests = new ArrayDeque<Intent>();

    @Test
    public void start() throws Exception {
        TestSupport.freshApp();
        Context context = RuntimeEnvironment.getApplication();
        // The value is split at the comma, so "41.88,-87.63" gives latitude 41.88 and longitude
        // -87.63; without a comma or a number the run stops with an exception.
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(Double.parseDouble(location.split(",")[0]));
            here.setLongitude(Double.parseDouble(location.split(",")[1]));
            here.setAccuracy(10);
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .simulateLocation(here);
        }
        // The launch intent names the manifest's launcher activity, and open needs that component
        // to load the class.
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        print();
        // A value like "Stations;back" gives two steps; blank steps from doubled or trailing
        // semicolons are skipped.
        for (String step : System.getProperty("tap", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("\n> " + step.trim());
            act(step.trim());
            print();
        }
    }

    private Activity current() {
        // The top of the deque is the screen in front.
        return screens.peek().get();
    }

    private void open(Intent intent) throws Exception {
        // Only the class comes from the component; the whole intent goes to the new activity, so
        // its extras reach onCreate.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The screen underneath is paused and stopped, as when another activity covers it; follow
        // resumes it when the top screen finishes.
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(Robolectric.buildActivity(cls, intent).setup());
        requests.push(intent);
        settle();
    }

    /** Lets the screen finish its work: layout, and the alerts summary's download. */
    private void settle() {
        // Waits until no visible view reads "Updating alerts…"; a screen without that text passes
        // at once, and idleUntil fails after 15 seconds.
        TestSupport.idleUntil(() -> TestSupport.withText(
                current().getWindow().getDecorView(), "Updating alerts…") == null);
    }

    private void act(String step) throws Exception {
        // A showing dialog takes the steps instead of the screen under it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        // Steps are tried in a fixed order: back, rotate, type, hold, then a spinner choice, then
        // a visible text, and last an options menu title, so a text that is both a spinner choice
        // and a label picks the spinner.
        if (step.equals("back")) {
            current().onBackPressed();
        } else if (step.equals("rotate")) {
            // Toggles the orientation: a portrait screen turns to landscape and any other turns to
            // portrait.
            boolean portrait = current().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
            // The screen is recreated with its saved state, then shown as the framework shows it.
            screens.peek().configurationChange().visible();
            // The recreated screen may start the alerts download again, so it is settled like a
            // newly opened one.
            settle();
        } else if (step.startsWith("type:")) {
            // Every visible EditText on the screen gets the same text.
            for (TextView view : TestSupport.textViews(root)) {
                if (view instanceof EditText) view.setText(step.substring(5));
            }
        } else if (step.startsWith("hold:")) {
            // A hold whose text is not on screen throws from climb.
            climb(onScreen(root, step.substring(5)), true);
        } else if (!choose(root, step)) {
            TextView view = onScreen(root, step);
            if (view != null) {
                climb(view, false);
            } else {
                // The options menu is built fresh into a RoboMenu because nothing on screen shows
                // it; only its top-level items are searched, and the first matching title is
                // selected.
                RoboMenu menu = new RoboMenu(current());
                current().onCreateOptionsMenu(menu);
                boolean found = false;
                for (int i = 0; i < menu.size() && !found; i++) {
                    if (step.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                        current().onOptionsItemSelected(menu.getItem(i));
                        found = true;
                    }
                }
                if (!found) throw new IllegalArgumentException("Nothing on screen shows \"" + step + "\"");
            }
        }
        // One second of main-looper time lets posted and delayed work run before follow looks for
        // a started screen or a finished one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        follow();
    }

    /** Taps (or holds) the nearest view that handles it: the view, a row of its list, or a parent. */
    private void climb(View view, boolean hold) {
        if (view == null) throw new IllegalArgumentException("Nothing on screen shows that text");
        // Walks up from the text view: the first clickable ancestor, or long-clickable for a hold,
        // gets the click; if a list is reached first, the child just under it is clicked as a row.
        // A view with neither on the way up gets nothing.
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (hold ? v.isLongClickable() : v.isClickable()) {
                if (hold) v.performLongClick(); else v.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // v is the list's direct child, that is the row, so getPositionForView finds its
                // adapter position.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
    }

    /** Opens what the screen started, and returns to the screen before once it has finished. */
    private void follow() throws Exception {
        ShadowActivity shadow = shadowOf(current());
        // getNextStartedActivity removes the intent it returns, so each started screen is opened
        // once.
        Intent intent = shadow.getNextStartedActivity();
        if (intent != null) {
            // Implicit intents and intents for other packages are only printed, and the current
            // screen stays in front.
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(current().getPackageName())) {
                open(intent);
            } else {
                System.out.println("(opens outside the app: " + intent.getAction() + " " + intent.getData() + ")");
            }
        } else if (current().isFinishing() && screens.size() > 1) {
            // The first screen is never popped. The result is read before the finished screen is
            // destroyed, then delivered to the screen below with the intent that opened the
            // finished one.
            int resultCode = shadow.getResultCode();
            Intent data = shadow.getResultIntent();
            screens.pop().pause().stop().destroy();
            shadowOf(current()).receiveResult(requests.pop(), resultCode, data);
            // restart and resume bring the screen below back to the front, and the idle then runs
            // what it posted while resuming.
            screens.peek().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Selects the choice of the spinner that offers it, as a user picks it from the spinner's list. */
    private static boolean choose(View root, String choice) {
        // A spinner is found through its shown TextView, the selected item's view, which sits
        // directly under the Spinner; only the first spinner offering the choice is set.
        for (TextView shown : TestSupport.textViews(root)) {
            if (!(shown.getParent() instanceof Spinner)) continue;
            Spinner spinner = (Spinner) shown.getParent();
            for (int i = 0; i < spinner.getCount(); i++) {
                if (choice.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
        }
        return false;
    }

    private static TextView onScreen(View root, String text) {
        for (TextView view : TestSupport.textViews(root)) {
            // The shown text is trimmed but the step is not, and the match is otherwise exact,
            // case included; the first match in tree order wins.
            if (view.getText().toString().trim().equals(text)) return view;
        }
        return null;
    }

    private void print() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over " + current().getTitle() + " ==");
            root = dialog.getWindow().getDecorView();
        } else {
            System.out.println("== " + current().getTitle() + " ==");
            root = current().getWindow().getDecorView();
        }
        // The cells of a table row share one line.
        View lastRow = null;
        StringBuilder line = new StringBuilder();
        for (TextView view : TestSupport.textViews(root)) {
            // Empty texts are skipped, so they neither print nor split a table row.
            if (view.getText().length() == 0) continue;
            View row = view;
            // The nearest TableRow ancestor decides the grouping; a text outside every row gets a
            // line of its own.
            while (row != null && !(row instanceof TableRow)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            // A new row, or no row at all, flushes the line built so far; the next cell of the
            // same row is joined with two spaces, so cells "Naperville" and "7:15" print as
            // "Naperville  7:15".
            if (row == null || row != lastRow) {
                if (line.length() > 0) System.out.println(line);
                line.setLength(0);
            } else {
                line.append("  ");
            }
            lastRow = row;
            // CheckBox is tested before Button because CheckBox is itself a Button; a checked box
            // prints as "[x] " plus its label and a button's text is bracketed.
            line.append(view instanceof CheckBox
                    ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + view.getText()
                    : view instanceof Button ? "[" + view.getText() + "]" : view.getText().toString().trim());
        }
        // The last line is flushed after the loop; a screen with no text prints one empty line.
        System.out.println(line);
    }

}
