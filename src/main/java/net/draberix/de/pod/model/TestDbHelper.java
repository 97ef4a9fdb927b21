/*
 * Migrates the report table for the Storm helper in numbered steps. onUpgrade runs every block
 * whose threshold is above oldVersion, in file order, and never checks newVersion. A database at
 * any older version therefore replays every later step in sequence. For example, from 133 the
 * blocks for 134, 135, 136 and 137 run, while from 136 only the photoPath column is added. Each
 * step either adds a nullable column or rewrites stored text values, so existing rows keep
 * matching the current schema. The top threshold, 137, equals DB_VERSION in TestmanFactory.
 */
package net.draberix.de.pod.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.api.DatabaseFactory;

public class TestDbHelper extends DatabaseHelper {

    public static final String TAG = "TestDbHelper";

    public TestDbHelper(Context context, DatabaseFactory dbFactory) {
        super(context, dbFactory);
    }

    @Override
    public UpgradeStrategy getUpgradeStrategy() {
        // Selects the strategy that relies on the onUpgrade override below to migrate the data.
        return UpgradeStrategy.UPGRADE;
    }

    /**
     * SQLiteOpenHelper.onDowngrade only exists from API 11, hence the TargetApi annotation.
     * Downgrade handling is left to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d(TAG, "Upgrade from " + oldVersion + " to " + newVersion);

        // ADD COLUMN leaves the new columns NULL in rows that already exist.
        if (oldVersion < 130) {
            Log.d(TAG, "Adding columns: dueTo and location");
            db.execSQL("ALTER TABLE report ADD COLUMN location TEXT;");
            db.execSQL("ALTER TABLE report ADD COLUMN dueTo TEXT;");
        }

        if (oldVersion < 131) {
            Log.d(TAG, "Status WAITING_FOR_ACK is now FINISHED (WAITING_FOR_ACK has been removed)");
            // Rows still holding the removed WAITING_FOR_ACK value are rewritten to FINISHED, so
            // no stored status names a value that no longer exists.
            db.execSQL("UPDATE report SET Status = 'FINISHED' WHERE Status = 'WAITING_FOR_ACK'");
        }

        if (oldVersion < 132) {
            Log.d(TAG, "Adding columns: scanned and entered");
            db.execSQL("ALTER TABLE report ADD COLUMN scanned INTEGER;");
            db.execSQL("ALTER TABLE report ADD COLUMN entered INTEGER;");
        }

        if (oldVersion < 133) {
            Log.d(TAG, "Adding column: station");
            db.execSQL("ALTER TABLE report ADD COLUMN station TEXT");
        }

        if (oldVersion < 134) {
            Log.d(TAG, "Change B10 State to B55 State");
            // Rewrites every row whose State is B10 to B55.
            db.execSQL("UPDATE report SET State = 'B55' where State = 'B10'");
        }

        if (oldVersion < 135) {
            Log.d(TAG, "Add column for customs clearance");
            db.execSQL("ALTER TABLE report ADD COLUMN customs TEXT");
        }

        if (oldVersion < 136) {
            Log.d(TAG, "Change type from CLEARANCE to CUSTOMS_CLEARANCE");
            // Renames the stored type value so the rows keep matching the renamed type
            // CUSTOMS_CLEARANCE.
            db.execSQL("UPDATE report SET type = 'CUSTOMS_CLEARANCE' WHERE type = 'CLEARANCE'");
        }

        if (oldVersion < 137) {
            Log.d(TAG, "Add column for pod photo");
            db.execSQL("ALTER TABLE report ADD COLUMN photoPath TEXT");
        }
    }
}
