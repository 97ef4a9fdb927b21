/*
 * Describes the Storm database, named by DB_NAME, at version 137 with one report table. It hands
 * out a single DatabaseHelper per process through getDatabaseHelper. Every ReportDao reaches the
 * database through that shared helper.
 */
package net.draberix.de.pod.model;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.api.DatabaseFactory;

import net.draberix.de.pod.model.dao.ReportTable;

public class TestmanFactory implements DatabaseFactory {

    private static final String DB_NAME = "testman";
    /**
     * Raising this number makes TestDbHelper.onUpgrade run on existing installs. Any new migration
     * block there needs a threshold that is at most this value.
     */
    private static final int DB_VERSION = 137;

    private static final TableHelper[] TABLE_HELPERS = {
                    new ReportTable()
    };

    private static DatabaseHelper mInstance;

    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (mInstance == null) {
            synchronized (TestmanFactory.class) {
                if (mInstance == null) {
                    // The application context is stored, so the process-wide helper does not hold
                    // on to the caller's shorter-lived context.
                    mInstance = new TestDbHelper(context.getApplicationContext(),
                            new TestmanFactory());
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so the only factory built is the one created inside getDatabaseHelper.
     */
    private TestmanFactory() {
    }

    @Override
    public String getName() {
        return DB_NAME;
    }

    @Override
    public int getVersion() {
        return DB_VERSION;
    }

    @Override
    public TableHelper[] getTableHelpers() {
        return TABLE_HELPERS;
    }
}
