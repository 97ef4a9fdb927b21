/*
 * Robolectric tests of the road and air/sea report detail screens. Each test builds a report with
 * the base class's report helper and stores it. It then opens a detail activity with the report as
 * the "report" extra and reads views back through the text and shown helpers. The tests cover
 * which fields each report type shows or hides, that the delete menu item asks before removing the
 * stored report and finishing, and that the first-run hint appears on one detail screen only.
 */
package net.draberix.de.pod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.Report;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ReportDetailActivityTest extends AppTestBase {

    /**
     * setup() drives the activity through create, start and resume, so its views exist before the
     * caller reads them. The type parameter hands back the concrete screen class without a cast.
     */
    static <T extends ReportDetailActivity> T open(Class<T> screen, Report report) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("report", report);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The id must name a TextView: any other view fails the cast, and an id missing from the
     * layout gives a NullPointerException.
     */
    static String text(ReportDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
     */
    static boolean shown(ReportDetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void roadReportShowsItsFieldsAndStoredStatus() {
        final Report report = store(report(InputActivityTest.ROAD, Report.Type.DELIVERY, Report.State.B55, Report.Status.FINISHED, new Date()));
        final RoadReportDetailActivity activity = open(RoadReportDetailActivity.class, report);
        assertEquals("Hamburg-12345678", text(activity, R.id.shipmentNumber));
        // The state is compared with the localized text for key B55, but the status with the
        // literal "Finished", so this check relies on the English resources.
        assertEquals(activity.getString(R.string.road_states_key_B55), text(activity, R.id.state));
        assertEquals("Finished", text(activity, R.id.status));
        // Date and time are formatted with the device's own date and time formats, so the expected
        // text follows whatever locale the test runs under.
        assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(report.getTimestamp()), text(activity, R.id.date));
        assertEquals(android.text.format.DateFormat.getTimeFormat(activity).format(report.getTimestamp()), text(activity, android.support.v4.R.id.time));
        // A road report must leave every one of these six views hidden.
        for (int hidden : new int[]{R.id.location, R.id.dueto, R.id.consignee, R.id.labelForType, R.id.notes, R.id.Origin_Destination}) {
            assertTrue(!shown(activity, hidden));
        }
    }

    @Test
    public void airSeaReportShowsTheFieldsOfItsType() {
        // An arrival labels the station field with the arrival label and the consignee row with
        // the sender label, and shows its due-to value as "Weather". The entryNo view stays hidden
        // for this type.
        final Report arrival = report(InputActivityTest.AIR_SEA, Report.Type.ARRIVAL, Report.State.WITH_DAMAGE, Report.Status.PENDING, new Date());
        arrival.setStation("Origin");
        arrival.setConsignee("Air Hellas Cargo");
        arrival.setDueTo(Report.DueTo.WEATHER);
        arrival.setName("Maria");
        store(arrival);
        final AirSeaReportDetailActivity activity = open(AirSeaReportDetailActivity.class, arrival);
        assertEquals("DE-1-HAM-1234567", text(activity, R.id.shipmentNumber));
        assertEquals(activity.getString(R.string.label_arrival), text(activity, R.id.string_stations));
        assertEquals("Origin", text(activity, R.id.Origin_Destination));
        assertEquals(activity.getString(R.string.label_sender), text(activity, R.id.label_consignee));
        assertEquals("Air Hellas Cargo", text(activity, R.id.consignee));
        assertEquals("Weather", text(activity, R.id.dueto));
        assertEquals("Pending", text(activity, R.id.status));
        assertTrue(!shown(activity, R.id.entryNo));

        // A customs clearance report on a fresh activity changes the layout. entryNo becomes
        // visible with the customs number, the status label reads "Reason", and the consignee row
        // is hidden.
        final Report clearance = report(InputActivityTest.AIR_SEA, Report.Type.CUSTOMS_CLEARANCE, Report.State.R03, Report.Status.SENT, new Date());
        clearance.setStation("Destination");
        clearance.setCustoms("12345678");
        store(clearance);
        final AirSeaReportDetailActivity customs = open(AirSeaReportDetailActivity.class, clearance);
        assertEquals("Destination", text(customs, R.id.Origin_Destination));
        assertEquals("12345678", text(customs, R.id.entryNo));
        assertTrue(shown(customs, R.id.entryNo));
        assertEquals("Reason", text(customs, R.id.label_status));
        assertEquals("Sent", text(customs, R.id.status));
        assertTrue(!shown(customs, R.id.consignee));
    }

    @Test
    public void deleteFromTheMenuAsksThenRemovesTheReport() {
        final Report report = store(report(InputActivityTest.ROAD, Report.Type.DELIVERY, Report.State.B01, Report.Status.PENDING, new Date()));
        final RoadReportDetailActivity activity = open(RoadReportDetailActivity.class, report);
        // The delete item opens a dialog whose message is delete_text. The removal is only checked
        // after its positive button is pressed.
        shadowOf(activity).clickMenuItem(R.id.delete);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work that the button click posted, so finishing and the
        // storage removal are checked only after that work has run.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(storage().get(report.getId()));
    }

    @Test
    public void detailHintIsShownOnce() {
        final Report report = store(report(InputActivityTest.ROAD, Report.Type.DELIVERY, Report.State.B01, Report.Status.PENDING, new Date()));
        // The first detail screen carries a showcase hint, which is hidden here. Opening a second
        // detail screen, even of the other type, finds no hint, so the hint appears once across
        // both screens.
        MainActivityTest.showcaseOf(open(RoadReportDetailActivity.class, report)).hide();
        assertNull(MainActivityTest.showcaseOf(open(AirSeaReportDetailActivity.class, report)));
    }
}
