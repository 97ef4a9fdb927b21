/*
 * Robolectric tests that drive InputActivity as a user would. Each test opens the screen with a
 * Report and a User (role and station) in the intent, clicks radio buttons, picks spinner
 * positions and submits through the menu. After confirming the dialog, a test reads the newest
 * stored report back from storage. The role string decides which report types and fields the
 * screen shows, and the tests check which validation error stops each submit, in order. Further
 * tests cover rebuilding the screen after the process ends, the date and time pickers, the life of
 * the camera photo file and the one-time hint.
 */
package net.draberix.de.pod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class InputActivityTest extends AppTestBase {
    /**
     * The two shipment ids the tests scan: the road one has twelve digits and the air/sea one has
     * twenty-five, and the screen offers different report kinds for each.
     */
    static final String ROAD = "010123456785";
    static final String AIR_SEA = "6869000172657700001234567";

    /** The intent with which the main screen opens the input screen for a scanned shipment. */
    static Intent intent(String shipmentId, String role, String station) {
        // The report is filled as a scan would fill it (id, scan time, name, location);
        // InputActivity reads it from the "report" extra and the role from the "role" extra as a
        // User, and a later test shows the preset location is dropped for the pd role.
        final Report report = new Report();
        report.setShipmentId(shipmentId);
        report.setScanned(new Date());
        report.setName("Maria");
        report.setLocation("Piraeus");
        return new Intent(RuntimeEnvironment.getApplication(), InputActivity.class)
                .putExtra("report", report).putExtra("role", new User(role, station));
    }

    static ActivityController<InputActivity> open(String shipmentId, String role, String station) {
        // setup() runs the lifecycle up to resumed; the controller is returned rather than the
        // activity so tests can later recreate, pause or destroy the screen.
        return Robolectric.buildActivity(InputActivity.class, intent(shipmentId, role, station)).setup();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post work, so idle() runs before the caller asserts on the screen's
        // new state.
        idle();
    }

    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    static void submit(Activity activity) {
        // Submit is the options menu item, not a button; it validates and then sets an error on a
        // view, shows an alert, or shows the confirmation dialog fragment.
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        idle();
    }

    static CharSequence error(Activity activity, int id) {
        // Returns the error set through setError on that TextView, or null when the last
        // validation left none.
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** The confirmation dialog that submit shows, or null. */
    static AlertDialog confirmation(InputActivity activity) {
        // The confirmation lives in a DialogFragment under TAG_CONFIRMATION_DIALOG, so null here
        // after a submit means validation stopped it.
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(InputActivity.TAG_CONFIRMATION_DIALOG);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    static Report confirmAndLoad(InputActivity activity) {
        // The positive button stores the report and finishes the screen with RESULT_OK.
        confirmation(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The test relies on the report just stored being the last element of listAll.
        final List<Report> reports = storage().listAll();
        return reports.get(reports.size() - 1);
    }

    @Test
    public void roadReportIsStoredAsPendingDelivery() {
        final InputActivity activity = open(ROAD, "trucker", null).get();
        // For a trucker the pickup choice is hidden and the state spinner stays disabled until a
        // type is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.radio_pickup).getVisibility());
        assertFalse(activity.findViewById(R.id.state_spinner).isEnabled());
        click(activity, R.id.radio_refused);
        final Spinner states = activity.findViewById(R.id.state_spinner);
        // Choosing refused fills seven states with nothing preselected (INVALID_POSITION), so the
        // user must pick one; switching to delivered keeps seven entries.
        assertEquals(7, states.getCount());
        assertEquals(Spinner.INVALID_POSITION, states.getSelectedItemPosition());
        click(activity, R.id.radio_delivered);
        assertEquals(7, states.getCount());
        // Position 2 of the delivery list is stored as state B03, as the assertions below show.
        select(activity, R.id.state_spinner, 2);
        submit(activity);

        final Report report = confirmAndLoad(activity);
        assertEquals(ROAD, report.getShipmentId());
        assertEquals(Report.Type.DELIVERY, report.getType());
        // A new report is stored as PENDING, not yet sent.
        assertEquals(Report.Status.PENDING, report.getStatus());
        assertEquals(Report.State.B03, report.getState());
        assertNotNull(report.getEntered());
    }

    @Test
    public void pickupAndDeliveryReportIsCheckedThenStored() {
        // A finished earlier report with a consignee name for the same shipment is the source of
        // the name suggestions.
        final Report earlier = report(AIR_SEA, Report.Type.DELIVERY, Report.State.CLEAN, Report.Status.FINISHED, new Date());
        earlier.setConsignee("Nikos Papadopoulos");
        store(earlier);
        final InputActivity activity = open(AIR_SEA, "pd", null).get();
        assertEquals(View.GONE, activity.findViewById(R.id.radio_arrival).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.location_edit_text).getVisibility());
        final AutoCompleteTextView consignee = activity.findViewById(R.id.consignee_name);
        // Suggestions load in the background, so the test waits until the adapter is set before
        // reading the first name.
        await(() -> consignee.getAdapter() != null);
        final ListAdapter names = consignee.getAdapter();
        assertEquals("Nikos Papadopoulos", names.getItem(0).toString());

        // Submit checks in this order: type (error on labelForType), consignee (error on
        // consignee_name), state (error on labelForStatus), then notes length, which shows an
        // alert instead of a field error.
        submit(activity);
        assertEquals("Please select a type", error(activity, R.id.labelForType));
        click(activity, R.id.radio_pickup);
        submit(activity);
        assertNotNull(error(activity, R.id.consignee_name));
        consignee.setText("Eleni");
        submit(activity);
        assertEquals(activity.getString(R.string.prompt_status), error(activity, R.id.labelForStatus));
        select(activity, R.id.state_spinner, 0);
        final EditText notes = activity.findViewById(R.id.notes_text_view);
        // Turns the NUL characters of a fresh 256-char array into 'x', a notes length the screen
        // refuses; no confirmation is shown until the notes are shortened.
        notes.setText(new String(new char[256]).replace('\0', 'x'));
        submit(activity);
        assertEquals(activity.getString(R.string.notes_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(confirmation(activity));
        notes.setText("left at the gate");
        submit(activity);

        final Report report = confirmAndLoad(activity);
        assertEquals(Report.Type.PICKUP, report.getType());
        assertEquals(Report.State.CLEAN, report.getState());
        assertEquals("Eleni", report.getConsignee());
        assertEquals("left at the gate", report.getNotes());
        assertEquals("Maria", report.getName());
        // With the pd role the preset location is stored as null, and a clean pickup stores no
        // DueTo.
        assertNull(report.getLocation());
        assertNull(report.getDueTo());
    }

    @Test
    public void consolidationAgentReportsArrivalAtTheirStation() {
        // A consolidation agent at station Origin sees no pickup or clearance choice but does see
        // the location field.
        final InputActivity activity = open(AIR_SEA, "ca", "Origin").get();
        assertEquals(View.GONE, activity.findViewById(R.id.radio_pickup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.radio_clearance).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.location_edit_text).getVisibility());
        click(activity, R.id.radio_arrival);
        assertEquals(7, ((Spinner) activity.findViewById(R.id.state_spinner)).getCount());
        // Position 4 of the arrival list is stored as ATA_LEG1.
        select(activity, R.id.state_spinner, 4);
        ((EditText) activity.findViewById(R.id.consignee_name)).setText("Air Hellas Cargo");
        ((EditText) activity.findViewById(R.id.location_edit_text)).setText("Athens airport");
        submit(activity);
        // With type, state, name and location filled, submit now stops at DueTo; dueto_spinner
        // position 2 is stored as CARRIER.
        assertEquals("Please fill in DueTo", error(activity, R.id.labelForDueTo));
        select(activity, R.id.dueto_spinner, 2);
        submit(activity);

        final AlertDialog dialog = confirmation(activity);
        // The confirmation shows the station taken from the User, and the stored report carries
        // the same station.
        assertEquals("Origin", ((TextView) dialog.findViewById(R.id.station_string)).getText().toString());
        final Report report = confirmAndLoad(activity);
        assertEquals(Report.Type.ARRIVAL, report.getType());
        assertEquals(Report.State.ATA_LEG1, report.getState());
        assertEquals("Origin", report.getStation());
        assertEquals("Athens airport", report.getLocation());
        assertEquals(Report.DueTo.CARRIER, report.getDueTo());
    }

    @Test
    public void customsClearanceNeedsReasonCauseAndScannedEntryNumber() {
        // A customs clearance user at station Destination gets the clearance choice, which shows
        // the customs entry field and the title "Customs Clearance".
        final InputActivity activity = open(AIR_SEA, "cc", "Destination").get();
        assertEquals(View.GONE, activity.findViewById(R.id.radio_pickup).getVisibility());
        click(activity, R.id.radio_clearance);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.form_custom_entry).getVisibility());
        assertEquals("Customs Clearance", ((TextView) activity.findViewById(R.id.station_status)).getText().toString());
        final Spinner reasons = activity.findViewById(R.id.state_spinner);
        // The clearance reason list has 68 entries; position 1 is stored as R02.
        assertEquals(68, reasons.getCount());
        select(activity, R.id.state_spinner, 1);
        submit(activity);
        // The customs entry number is checked before DueTo, so its error comes first.
        assertEquals(activity.getString(R.string.VALIDATION_ERROR_CUSTOMS_ENTRY_NUMBER), error(activity, R.id.form_custom_entry));

        click(activity, R.id.button_scan_entry);
        // The scan button starts ScanActivity for a result, which the test answers by hand.
        final Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The 26-character scan result is shown as the eight digits 12345678, so the screen
        // reduces the scanned code before putting it in the field and in the report.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "00000000000000000012345678"));
        assertEquals("12345678", ((TextView) activity.findViewById(R.id.form_custom_entry)).getText().toString());
        submit(activity);
        assertEquals("Please fill in DueTo", error(activity, R.id.labelForDueTo));
        // dueto_spinner position 3 is stored as CUSTOMS.
        select(activity, R.id.dueto_spinner, 3);
        submit(activity);

        final Report report = confirmAndLoad(activity);
        assertEquals(Report.Type.CUSTOMS_CLEARANCE, report.getType());
        assertEquals(Report.State.R02, report.getState());
        assertEquals(Report.DueTo.CUSTOMS, report.getDueTo());
        assertEquals("12345678", report.getCustoms());
        assertEquals("Destination", report.getStation());
    }

    @Test
    public void rebuiltScreenKeepsTheReportInProgressAndOffersEarlierNames() {
        final Report earlier = report(AIR_SEA, Report.Type.DELIVERY, Report.State.CLEAN, Report.Status.FINISHED, new Date());
        earlier.setConsignee("Nikos Papadopoulos");
        store(earlier);
        // Type, state and a photo are set first; the photo path is read from the private report
        // field through reflection to compare after rebuilding.
        final ActivityController<InputActivity> controller = open(AIR_SEA, "pd", null);
        click(controller.get(), R.id.radio_pickup);
        select(controller.get(), R.id.state_spinner, 1);
        click(controller.get(), R.id.camerabutton);
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        final String photoPath = ((Report) ReflectionHelpers.getField(controller.get(), "report")).getPhotoPath();

        // After a plain recreate the state spinner shows no selection.
        controller.recreate();
        idle();
        assertEquals(Spinner.INVALID_POSITION, ((Spinner) controller.get().findViewById(R.id.state_spinner)).getSelectedItemPosition());

        // The process may end while the camera app runs: the screen is then rebuilt from the intent
        // as it was sent and the saved state, in a process that has not opened the database.
        final Bundle saved = new Bundle();
        // Pause, save, stop and destroy is the sequence Android runs before ending the process;
        // closing the database makes the rebuilt screen open it again.
        controller.pause().saveInstanceState(saved).stop().destroy();
        closeDatabase();
        // setup(saved) rebuilds from the intent as first sent plus the saved bundle, so the type,
        // state and photo path checked below come from the saved state, not the intent.
        final InputActivity activity = Robolectric.buildActivity(InputActivity.class, intent(AIR_SEA, "pd", null)).setup(saved).get();
        idle();
        assertEquals(Spinner.INVALID_POSITION, ((Spinner) activity.findViewById(R.id.state_spinner)).getSelectedItemPosition());
        final Report report = ReflectionHelpers.getField(activity, "report");
        assertEquals(Report.Type.PICKUP, report.getType());
        assertEquals(Report.State.WITH_SHORTAGE, report.getState());
        assertEquals(photoPath, report.getPhotoPath());
        assertTrue(new File(photoPath).exists());
        // The photo file survives the rebuild and the screen still reports the proof of delivery
        // as digitized; the name suggestions load again from the reopened database.
        assertEquals(activity.getString(R.string.text_pod_digitized), ((TextView) activity.findViewById(R.id.pod)).getText().toString());
        final AutoCompleteTextView consignee = activity.findViewById(R.id.consignee_name);
        await(() -> consignee.getAdapter() != null);
        assertEquals("Nikos Papadopoulos", consignee.getAdapter().getItem(0).toString());
    }

    @Test
    public void futureDatesAreRefusedAndPastOnesTaken() {
        final InputActivity activity = open(AIR_SEA, "pd", null).get();
        // Focusing the date field opens the date picker fragment tagged "datePicker".
        activity.findViewById(R.id.date_text_view).requestFocus();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("datePicker"));

        final Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        // A date next month is refused with the timeError dialog, which the test dismisses with
        // its negative button.
        activity.onDateSet(null, nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH), 1);
        final AlertDialog dateRefused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.timeError), shadowOf(dateRefused).getMessage().toString());
        dateRefused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final TextView timeText = activity.findViewById(R.id.time_text_view);
        final String timeBefore = timeText.getText().toString();
        // Setting a time after a refused date leaves the time text unchanged and shows a different
        // dialog from the refused-date one.
        activity.onTimeSet(null, 23, 59);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dateRefused);
        assertEquals(timeBefore, timeText.getText().toString());

        final Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.MONTH, 2);
        lastYear.set(Calendar.DAY_OF_MONTH, 14);
        // A date last year is accepted, shown in the locale's short date format, and the time
        // picker fragment "timePicker" opens next.
        activity.onDateSet(null, lastYear.get(Calendar.YEAR), 2, 14);
        idle();
        assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(lastYear.getTime()),
                ((TextView) activity.findViewById(R.id.date_text_view)).getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("timePicker"));
        activity.onTimeSet(null, 23, 58);
        final String time = ((TextView) activity.findViewById(R.id.time_text_view)).getText().toString();
        // The time text follows the 12- or 24-hour setting, so 23:58 may read as either prefix.
        assertTrue(time, time.startsWith("11:58") || time.startsWith("23:58"));
    }

    @Test
    public void photoIsTakenThroughTheFileProviderAndDroppedWhenLeftUnsent() {
        // The photo test runs on the controller so it can destroy the screen at the end.
        final ActivityController<InputActivity> controller = open(AIR_SEA, "pd", null);
        final InputActivity activity = controller.get();
        // The clear button stays hidden until a photo exists.
        assertEquals(View.GONE, activity.findViewById(R.id.clearbutton).getVisibility());
        click(activity, R.id.camerabutton);
        final Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The capture intent passes EXTRA_OUTPUT through the app's FileProvider authority, and the
        // target file in the pictures folder already exists before the camera runs.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        final Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("net.draberix.de.operations.provider", uri.getAuthority());
        final File pictures = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        final File photo = new File(pictures, uri.getLastPathSegment());
        assertTrue(photo.exists());

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.text_pod_digitized), ((TextView) activity.findViewById(R.id.pod)).getText().toString());
        // Clearing deletes the photo file and sets the text back to not digitized.
        click(activity, R.id.clearbutton);
        assertFalse(photo.exists());
        assertEquals(activity.getString(R.string.text_pod_not_digitized), ((TextView) activity.findViewById(R.id.pod)).getText().toString());

        click(activity, R.id.camerabutton);
        final Intent second = shadowOf(activity).getNextStartedActivityForResult().intent;
        final File secondPhoto = new File(pictures, ((Uri) second.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        shadowOf(activity).receiveResult(second, Activity.RESULT_OK, null);
        // Finishing and destroying without submitting deletes the second photo, so no unsent photo
        // stays behind.
        activity.finish();
        controller.pause().stop().destroy();
        assertFalse(secondPhoto.exists());
    }

    @Test
    public void inputHintIsShownOnceForEachKindOfReport() {
        // Dismissing the hint on a trucker road screen hides it on the next such screen, but a pd
        // air/sea screen still shows its own hint.
        MainActivityTest.showcaseOf(open(ROAD, "trucker", null).get()).hide();
        assertNull(MainActivityTest.showcaseOf(open(ROAD, "trucker", null).get()));
        assertNotNull(MainActivityTest.showcaseOf(open(AIR_SEA, "pd", null).get()));
    }
}
