/*
 * Runs report synchronization one report at a time on a single-thread executor whose work queue
 * orders jobs by priority, highest first. Each job reloads its report from storage, hands it to
 * the ReportSynchronizer and stores the result, tracking failures in errorReportIds, while the
 * executor hooks mark the report as syncing around each run. State changes are announced as
 * ReportUpdatedEvent on the injected EventBus, with id 0 for bulk changes. A process-wide instance
 * is held through setInstance and getInstance.
 */
package net.draberix.de.pod.sync;

import android.support.annotation.NonNull;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.draberix.de.pod.ReportUpdatedEvent;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.ReportStorage;

public class ReportSyncService implements PriorityReportSyncServiceInterface<Report> {

    private static ReportSyncService _instance;
    private EventBus eventBus;
    private final ReportStorage dao;
    private final ReportSynchronizer reportSynchronizer;
    private final CopyOnWriteArraySet<Long> synchronizingReports = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<Long> errorReportIds = new CopyOnWriteArraySet<>();
    /**
     * Must hold only SyncJob instances, since isQueued casts every entry; it holds waiting jobs,
     * not the one running.
     */
    private final BlockingQueue<Runnable> queue = new PriorityBlockingQueue<>();

    public ReportSyncService(ReportStorage dao, ReportSynchronizer reportSynchronizer, EventBus eventBus) {
        this.dao = dao;
        this.eventBus = eventBus;
        this.reportSynchronizer = reportSynchronizer;
    }

    public static void setInstance(ReportSyncService instance) {
        _instance = instance;
    }

    public static ReportSyncService getInstance() {
        return _instance;
    }

    @Override
    public void queue(Report report) {
        queue(report, 0);
    }

    @Override
    public void queue(Report report, int priority) {
        queueSilently(report, priority);
        notify(report);
    }

    private void queueSilently(Report report, int priority) {
        // When the executor has no worker thread yet, the job goes straight to a new thread rather
        // than into the queue, so isQueued and queueSize do not count it.
        tpe.execute(new SyncJob(priority, report, reportSynchronizer));

        Log.d("ReportSyncService", String.format("Job added to queue. queueSize()=%d", queueSize()));
    }

    public void sync() {
        for(Report report : dao.listSyncable()) {
            if(!isQueued(report)) {
                // Bulk jobs use priority 1000, so they run before jobs queued through
                // queue(report) at 0; reports already waiting are skipped.
                queueSilently(report, 1000);
            }
        }

        // One event with id 0 for the whole batch instead of one per report.
        eventBus.post(new ReportUpdatedEvent(0L));
    }

    public boolean hasError(Report report) {
        return errorReportIds.contains(report.getId());
    }

    @Override
    public boolean isQueued(Report report) {
        for(Runnable runnable: queue) {
            if(((SyncJob) runnable).report.getId() == report.getId()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isSyncing(Report report) {
        return synchronizingReports.contains(report.getId());
    }

    @Override
    public void cancel() {
        // Drops waiting jobs only; a job already running finishes.
        queue.clear();
        eventBus.post(new ReportUpdatedEvent(0L));
    }

    @Override
    public int queueSize() {
        return queue.size();
    }

    @Override
    public boolean isSyncing() {
        return synchronizingReports.size() > 0;
    }

    private void notify(Report report) {
        eventBus.post(new ReportUpdatedEvent(report.getId()));
    }

    private class SyncJob implements Runnable, Comparable<SyncJob> {
        public static final String TAG = "SyncJob";
        public int priority;
        public Report report;
        public ReportSynchronizer reportSynchronizer;

        public SyncJob(int priority, Report report, ReportSynchronizer reportSynchronizer) {
            this.priority = priority;
            this.report = report;
            this.reportSynchronizer = reportSynchronizer;
        }

        @Override
        public int compareTo(@NonNull SyncJob syncJob) {
            // Reversed subtraction puts higher priority first: for A at 1000 and B at 0,
            // A.compareTo(B) is 0 - 1000 = -1000, so A sits at the queue head.
            return syncJob.priority - priority;
        }

        @Override
        public void run() {
            Log.d(TAG, "Started");

            try {
                // Reloads by id so the sync works on the stored state rather than the object
                // captured when queued; afterExecute then reads this reloaded report.
                report = dao.get(report.getId());
                reportSynchronizer.sync(report);

                // The synchronizer only changes the object; this update persists its new status
                // and remote id together with the reset retry count.
                report.setRetries(0);
                dao.update(report);

                errorReportIds.remove(report.getId());
            } catch(Exception e) {
                Log.e(TAG, "Error while syncing", e);

                // Each failure adds one retry and is stored before the event is posted.
                report.setRetries(report.getRetries() + 1);
                dao.update(report);
                eventBus.post(new SynchronizationFailedEvent(report.getId(), e));

                errorReportIds.add(report.getId());
            }
        }
    }

    /**
     * Core and maximum size 1 keep jobs strictly sequential, in the order the priority queue
     * yields them.
     */
    private ThreadPoolExecutor tpe = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, queue) {
        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            Report report = ((SyncJob) r).report;
            // Added before run starts and removed in afterExecute, which also follows a failed run
            // because run catches its exceptions, so isSyncing is true only while a job is in
            // progress.
            synchronizingReports.add(report.getId());
            ReportSyncService.this.notify(report);

            super.beforeExecute(t, r);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            Report report = ((SyncJob) r).report;
            synchronizingReports.remove(report.getId());
            ReportSyncService.this.notify(report);

            super.afterExecute(r, t);
        }
    };
}
