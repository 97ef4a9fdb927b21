/*
 * Robolectric tests of the form helpers, each run in AppTestBase's fresh app. They cover
 * TwoStepSpinner on a NoDefaultSpinner, the two date rules, CheckRequired on a RadioGroup and
 * SpinnerPositionNotEquals. Every test builds a bare Activity and plain views itself instead of
 * opening a report screen. Selections go through pick, which runs the main looper so that
 * selection callbacks have fired before anything is asserted.
 */
package net.draberix.de.pod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.draberix.de.operations.R;
import net.draberix.de.pod.util.CheckRequired;
import net.draberix.de.pod.util.DateFormatRule;
import net.draberix.de.pod.util.DateNotInFutureRule;
import net.draberix.de.pod.util.NoDefaultSpinner;
import net.draberix.de.pod.util.SpinnerPositionNotEquals;
import net.draberix.de.pod.util.TwoStepSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpersTest extends AppTestBase {

    /** Picks an item as the spinner's drop-down does. */
    private static void pick(Spinner spinner, int position) {
        // onItemSelected is delivered from the main looper, not inside setSelection, so idle()
        // runs it before the caller asserts.
        spinner.setSelection(position, false);
        idle();
    }

    @Test
    public void twoStepSpinnerRecordsTheItemAndItsSubitemInTheRootOrder() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final NoDefaultSpinner spinner = new NoDefaultSpinner(activity);
        activity.setContentView(spinner);
        // One child array per root entry, in root order; the count assertion below means
        // report_types must have exactly four entries.
        final int[] children = {R.array.status_descriptions, R.array.dueto_keys, R.array.road_state_keys, R.array.airsea_states_values};
        final TwoStepSpinner twoStep = TwoStepSpinner.buildFromStringArrays(spinner, R.array.report_types, children);
        final String[] roots = activity.getResources().getStringArray(R.array.report_types);
        // A single ACTION_DOWN at (1, 1) with no meta state is enough for onTouch to start the
        // first step.
        final MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);

        // A touch puts the root list back in the spinner, so its items are the report_types
        // entries in array order.
        twoStep.onTouch(spinner, touch);
        assertEquals(children.length, spinner.getCount());
        for (int i = 0; i < children.length; i++) {
            assertEquals(roots[i], spinner.getAdapter().getItem(i).toString());
        }
        // Picking root 2 swaps in that root's child array, road_state_keys, and turns the root's
        // text into the prompt.
        pick(spinner, 2);
        assertEquals(roots[2], spinner.getPrompt());
        final String[] expected = activity.getResources().getStringArray(children[2]);
        assertEquals(expected.length, spinner.getCount());
        assertEquals(expected[5], spinner.getAdapter().getItem(5));
        // Picking child 5 completes the two steps, recorded as first choice 2 and second choice 5.
        pick(spinner, 5);
        assertEquals(2, twoStep.getFirstChoice());
        assertEquals(5, twoStep.getSecondChoice());

        // A new touch restarts from the roots, and picking 0 then 3 replaces the earlier (2, 5)
        // with (0, 3).
        twoStep.onTouch(spinner, touch);
        pick(spinner, 0);
        pick(spinner, 3);
        assertEquals(0, twoStep.getFirstChoice());
        assertEquals(3, twoStep.getSecondChoice());
    }

    @Test
    public void dateRulesParseWithTheGivenFormatAndRefuseTheFuture() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed Locale.US keeps parsing the same whatever the default locale is.
        final DateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        final EditText date = new EditText(activity);
        final DateFormatRule<EditText> formatRule = new DateFormatRule<>("Date is incorrect", format);
        final DateNotInFutureRule<EditText> futureRule = new DateNotInFutureRule<>("In the future", format);

        // A past date in the right format passes both rules.
        date.setText("14.03.2020");
        assertTrue(formatRule.isValid(date));
        assertTrue(futureRule.isValid(date));
        // Two days (2 × 86,400,000 ms) after now, cut by the format to a date that is still after
        // today.
        date.setText(format.format(new Date(System.currentTimeMillis() + 2 * 86400000L)));
        assertTrue(formatRule.isValid(date));
        assertFalse(futureRule.isValid(date));
        // Text the format cannot parse fails both rules, so the future rule does not treat an
        // unreadable date as valid.
        date.setText("March 2020");
        assertFalse(formatRule.isValid(date));
        assertFalse(futureRule.isValid(date));
    }

    @Test
    public void choiceRulesNeedACheckedButtonAndAnotherPosition() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RadioGroup group = new RadioGroup(activity);
        final RadioButton button = new RadioButton(activity);
        // The button needs an id so that group.check can select it.
        button.setId(R.id.origin);
        group.addView(button);
        final CheckRequired<RadioGroup> checkRequired = new CheckRequired<>("Please select a station");
        // With no button checked the rule fails, and checking one makes it pass.
        assertFalse(checkRequired.isValid(group));
        group.check(R.id.origin);
        assertTrue(checkRequired.isValid(group));

        final LinearLayout root = new LinearLayout(activity);
        final Spinner spinner = new NoDefaultSpinner(activity);
        root.addView(spinner);
        activity.setContentView(root);
        spinner.setAdapter(new android.widget.ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"a", "b"}));
        // -1 is the position NoDefaultSpinner leaves after setAdapter, so a rule against -1 fails
        // until the user picks an item.
        final SpinnerPositionNotEquals nothingChosen = new SpinnerPositionNotEquals("Choose a state", -1);
        assertFalse(nothingChosen.isValid(spinner));
        // Position 0 now differs from -1, so that rule passes, while a rule against 0 fails.
        spinner.setSelection(0);
        assertTrue(nothingChosen.isValid(spinner));
        assertFalse(new SpinnerPositionNotEquals("not the first", 0).isValid(spinner));
    }
}
