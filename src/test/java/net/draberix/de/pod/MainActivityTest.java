/*
 * Robolectric tests for MainActivity: the list of stored reports, handling of the scan result, the
 * clear-all menu, the settings and info menu, and the one-time scan hint. Reports are stored
 * before the screen starts, and the list fills in the background, so tests wait for its count.
 * rowText flattens one list row into its visible texts joined by '|', which lets one string assert
 * both order and content. showcaseOf is also used by InputActivityTest to find the hint overlay.
 */
package net.draberix.de.pod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.Date;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.Report;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String rowText(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row; hidden views are skipped, so the
        // text matches what the user sees.
        final View row = list.getAdapter().getView(position, null, list);
        final StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.string_stations, R.id.shipment_number, R.id.sender_recipient,
                R.id.name_sender_recipient, R.id.timestamp, R.id.status}) {
            final TextView view = row.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) text.append(view.getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void listsPendingFirstThenNewestFirst() {
        final long now = System.currentTimeMillis();
        // Three reports: pending two hours ago, finished now, and pending one hour ago.
        final Report old = report("010123456785", Report.Type.DELIVERY, Report.State.B01, Report.Status.PENDING, new Date(now - 2 * HOUR));
        store(old);
        final Report sent = report("6869000172657700001234567", Report.Type.PICKUP, Report.State.CLEAN, Report.Status.FINISHED, new Date(now));
        sent.setConsignee("Nikos");
        store(sent);
        final Report recent = report("6869000172657700007654321", Report.Type.ARRIVAL, Report.State.CLEAN, Report.Status.PENDING, new Date(now - HOUR));
        recent.setConsignee("Eleni");
        store(recent);

        final MainActivity activity = start();
        final ListView list = activity.findViewById(android.R.id.list);
        // The expected order is recent pending, old pending, then finished: pending reports come
        // first, then newer before older, so the newest report (finished) is last.
        await(() -> list.getCount() == 3);
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
        // The expected time text uses time only when the report is from today and a numeric date
        // with year otherwise, so the test holds around midnight too.
        final int flags = DateUtils.isToday(now - HOUR) ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        final String time = DateUtils.formatDateTime(activity, now - HOUR, flags);
        assertEquals("A|DE-1-HAM-7654321|Sender: |Eleni|" + time + "|Pending|", rowText(list, 0));
        assertTrue(rowText(list, 1), rowText(list, 1).startsWith("R|Hamburg-12345678|"));
        assertTrue(rowText(list, 2), rowText(list, 2).startsWith("P|DE-1-HAM-1234567|Sender: |Nikos|"));
        assertTrue(rowText(list, 2).endsWith("|Finished|"));
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        final MainActivity activity = start();
        // The condition is already true, so nothing in it waits on the list.
        await(() -> true);
        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    /** Starts a scan from the floating button and hands its result back. */
    static void scanResult(MainActivity activity, int resultCode, Intent data) {
        // The floating button starts a scan for a result.
        activity.findViewById(R.id.fab).performClick();
        final Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric records a startActivityForResult call in both of the shadow's queues, so the
        // plain one is drained too; otherwise the check that nothing started after a camera error
        // would see the scan intent.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scan, resultCode, data);
    }

    @Test
    public void scanResultsOtherThanACodeAreToldToTheUser() {
        final MainActivity activity = start();
        // Cancel gives the cancelled toast, code 2 gives the scan error toast with no dialog, and
        // code 3 gives the camera error dialog without opening the input screen.
        scanResult(activity, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.toast_scan_cancelled), ShadowToast.getTextOfLatestToast());
        scanResult(activity, 2, null);
        assertEquals(activity.getString(R.string.toast_scan_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        scanResult(activity, 3, null);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_opening_camera), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A successful scan opens the input screen with a Report whose shipment id is the scanned
        // text.
        scanResult(activity, Activity.RESULT_OK, new Intent().putExtra("result", "000000000123"));
        final Report report = (Report) shadowOf(activity).getNextStartedActivity().getSerializableExtra("report");
        assertEquals("000000000123", report.getShipmentId());
    }

    @Test
    public void clearAllAsksThenDeletesEveryReport() {
        store(report("010123456785", Report.Type.DELIVERY, Report.State.B01, Report.Status.PENDING, new Date()));
        final MainActivity activity = start();
        final ListView list = activity.findViewById(android.R.id.list);
        await(() -> list.getCount() == 1);

        // Clear asks first; the positive button deletes in the background, so the test waits for
        // the toast and the empty list before checking storage.
        shadowOf(activity).clickMenuItem(R.id.clear);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.clear_dialog_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.getString(R.string.cleared_toast_text).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> list.getCount() == 0);
        assertTrue(storage().listAll().isEmpty());
    }

    @Test
    public void menuOpensSettingsAndInfo() {
        final MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.info);
        final Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

        // The captured info intent is turned into a real InfoActivity to check its version text
        // and content root.
        final InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        final ViewGroup content = screen.findViewById(android.R.id.content);
        final TextView version = screen.findViewById(R.id.info_version);
        assertEquals("Version 1.0", version.getText().toString());
        assertNotNull(content);
    }

    /** The showcase hint that the screen shows, or null. */
    static ShowcaseView showcaseOf(Activity activity) {
        // Looks only at direct children of the content root and returns the first ShowcaseView
        // that is showing.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) content.getChildAt(i)).isShowing()) {
                return (ShowcaseView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void scanHintIsShownOnce() {
        // Pressing the hint button dismisses it, and a fresh MainActivity then shows none, so the
        // dismissal outlives the activity instance.
        showcaseOf(start()).findViewById(R.id.showcase_button).performClick();
        assertNull(showcaseOf(start()));
    }
}
