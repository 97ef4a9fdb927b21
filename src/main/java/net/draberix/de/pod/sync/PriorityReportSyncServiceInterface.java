/*
 * Extends the sync service contract with a queue call that also takes a priority.
 */
package net.draberix.de.pod.sync;

public interface PriorityReportSyncServiceInterface<T> extends ReportSyncServiceInterface<T> {
    void queue(T report, int priority);
}
