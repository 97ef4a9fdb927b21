/*
 * Puts an EventBus in front of a ReportDao: delete, deleteAll, insert and update first call the
 * DAO and then post an event, so subscribers only hear of a change after the database call has
 * returned. Reads pass straight through. Events are posted whatever count the DAO returns.
 */
package net.draberix.de.pod.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.turbomanage.storm.TableHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.draberix.de.pod.AllReportsDeletedEvent;
import net.draberix.de.pod.ReportUpdatedEvent;
import net.draberix.de.pod.model.dao.ReportDao;
import net.draberix.de.pod.model.dao.ReportTable;

public class EventBusReportDao implements ReportStorage {

    private Context context;
    private EventBus eventBus;
    private ReportDao reportDao;

    public EventBusReportDao(EventBus eventBus, ReportDao reportDao) {
        this.eventBus = eventBus;
        this.reportDao = reportDao;
        // The context is taken from the DAO because listPreviousNames needs it to reach the
        // database helper.
        this.context = reportDao.getContext();
    }

    @Override
    public int delete(Long id) {
        int count = reportDao.delete(id);
        // Posted even when count is 0, so subscribers can get an event for an id that matched no
        // row.
        eventBus.post(new ReportDeletedEvent(id));
        return count;
    }

    @Override
    public int deleteAll() {
        int count = reportDao.deleteAll();
        eventBus.post(new AllReportsDeletedEvent());
        return count;
    }

    @Override
    public Long insert(Report report) {
        Long key = reportDao.insert(report);
        // The event carries the report's own id, not the key returned by insert.
        eventBus.post(new ReportInsertedEvent(report.getId()));
        return key;
    }

    @Override
    public List<Report> listAll() {
        return reportDao.listAll();
    }

    @Override
    public Report get(Long id) {
        return reportDao.get(id);
    }

    @Override
    public Long update(Report report) {
        Long count = reportDao.update(report);
        eventBus.post(new ReportUpdatedEvent(report.getId()));
        return count;
    }

    @Override
    public Set<Report> listSyncable() {
        // Syncable means status PENDING or SENT. The results of the two queries are merged into a
        // HashSet, so a report that appears in both counts once, as Report's equals and hashCode
        // decide.
        Set<Report> reports = new HashSet<>();
        Cursor cursor = reportDao.load().eq(ReportTable.Columns.STATUS, Report.Status.PENDING).exec();
        reports.addAll(reportDao.asList(cursor));
        cursor = reportDao.load().eq(ReportTable.Columns.STATUS, Report.Status.SENT).exec();
        reports.addAll(reportDao.asList(cursor));
        cursor.close();
        return reports;
    }

    @Override
    public List<String> listPreviousNames() {
        SQLiteDatabase db = reportDao.getDbHelper(context).getReadableDatabase();
        TableHelper tableHelper = reportDao.getTableHelper();
        // Passing true as the first argument selects DISTINCT on the single CONSIGNEE column with
        // no WHERE clause. Each name therefore appears once across all rows.
        Cursor cursor = db.query(true, tableHelper.getTableName(), new String[]{ReportTable.Columns.CONSIGNEE.name()}, null, null, null, null, null, null);
        // Sized to the row count, so the list never has to grow while rows are copied.
        List<String> previousNames = new ArrayList<>(cursor.getCount());
        while(cursor.moveToNext()) {
            String consignee = cursor.getString(0);
            previousNames.add(consignee);
        }
        cursor.close();
        return previousNames;
    }

}
