/*
 * Storm DAO for Report rows that gets its database from TestmanFactory's shared helper. It keeps
 * its Context so EventBusReportDao can open that same helper for raw queries.
 */
package net.draberix.de.pod.model.dao;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.TestmanFactory;

public class ReportDao extends SQLiteDao<Report> {

    @Override
    public DatabaseHelper getDbHelper(Context context) {
        // Always returns the process-wide helper, whatever context is passed in.
        return TestmanFactory.getDatabaseHelper(context);
    }

    @Override
    public TableHelper getTableHelper() {
        // Creates a fresh ReportTable on each call.
        return new ReportTable();
    }

    private final Context context;

    public ReportDao(Context context) {
        super(context);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
