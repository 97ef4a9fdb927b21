/*
 * Tests for the model and settings: ViewUtils shows shipment numbers in a readable form or
 * unchanged, an older database is upgraded with its rows rewritten, and the settings screen and
 * SharedPreferencesSettings read and write the same preferences. The database test creates the
 * older file itself, so storage() has to upgrade it when it first opens it.
 */
package net.draberix.de.pod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.util.ViewUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ModelTest extends AppTestBase {

    @Test
    public void shipmentNumbersAreShownAsTheirFormatReadsThem() {
        final Application app = RuntimeEnvironment.getApplication();
        final TextView view = new TextView(app);
        // A known format becomes a place name with trailing digits; an unrecognised twelve-digit
        // id and a short id are shown unchanged.
        ViewUtils.displayShipmentNumber(app, view, "050876543210");
        assertEquals("Thessaloniki-87654321", view.getText().toString());
        ViewUtils.displayShipmentNumber(app, view, "999876543210");
        assertEquals("999876543210", view.getText().toString());
        ViewUtils.displayShipmentNumber(app, view, "7182" + "0" + "042" + "657865" + "0000" + "7654321");
        assertEquals("GR-42-ANA-7654321", view.getText().toString());
        ViewUtils.displayShipmentNumber(app, view, "12345");
        assertEquals("12345", view.getText().toString());
    }

    @Test
    public void olderDatabaseIsUpgradedAndItsRowsRewritten() {
        final Application app = RuntimeEnvironment.getApplication();
        // Creates the database file "testman" by hand with a schema that lacks the station,
        // customs and photo path columns, at the path the test expects storage to open.
        app.getDatabasePath("testman").getParentFile().mkdirs();
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("testman"), null);
        old.execSQL("CREATE TABLE Report(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, SHIPMENTID TEXT, TYPE TEXT,"
                + " CONSIGNEE TEXT, TIMESTAMP INTEGER, NAME TEXT, NOTES TEXT, STATE TEXT, REMOTEID INTEGER NOT NULL,"
                + " STATUS TEXT, RETRIES INTEGER NOT NULL, DEVICEID TEXT, LOCALID INTEGER NOT NULL)");
        // The row uses old names CLEARANCE, B10 and WAITING_FOR_ACK, which the upgrade rewrites to
        // CUSTOMS_CLEARANCE, B55 and FINISHED while keeping remote id 7.
        old.execSQL("INSERT INTO Report(SHIPMENTID, TYPE, STATE, REMOTEID, STATUS, RETRIES, LOCALID)"
                + " VALUES ('010123456785', 'CLEARANCE', 'B10', 7, 'WAITING_FOR_ACK', 0, 3)");
        // The older version number on the file is what makes opening it through storage run the
        // upgrade.
        old.setVersion(129);
        old.close();

        final List<Report> reports = storage().listAll();
        assertEquals(1, reports.size());
        final Report report = reports.get(0);
        assertEquals(Report.Type.CUSTOMS_CLEARANCE, report.getType());
        assertEquals(Report.State.B55, report.getState());
        assertEquals(Report.Status.FINISHED, report.getStatus());
        assertEquals(7L, report.getRemoteId());
        assertNull(report.getPhotoPath());
        // The columns added by the upgrade must be writable: the values set here are updated,
        // loaded again by id and compared.
        report.setStation("Origin");
        report.setCustoms("12345678");
        report.setPhotoPath("/pod.jpg");
        storage().update(report);
        final Report updated = storage().get(report.getId());
        assertEquals(Arrays.asList("Origin", "12345678", "/pod.jpg"),
                Arrays.asList(updated.getStation(), updated.getCustoms(), updated.getPhotoPath()));
    }

    @Test
    public void settingsScreenEditsWhatTheAppReads() {
        final Settings settings = new SharedPreferencesSettings(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        // Starting MainActivity first makes trucker and Origin readable as the default role and
        // station.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("trucker", settings.getRole());
        assertEquals("Origin", settings.getStation());

        final SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        @SuppressWarnings("deprecation")
        final ListPreference role = (ListPreference) screen.findPreference("role");
        // The role list offers exactly these values, in this order; setting a preference value
        // stores it where Settings reads it, and a name that was never set reads null.
        assertEquals(Arrays.asList("trucker", "cc", "ca", "pd"), Arrays.asList(role.getEntryValues()));
        role.setValue("cc");
        @SuppressWarnings("deprecation")
        final ListPreference station = (ListPreference) screen.findPreference("station");
        station.setValue("Destination");
        assertEquals("cc", settings.getRole());
        assertEquals("Destination", settings.getStation());
        assertNull(settings.getMyName());
    }
}
