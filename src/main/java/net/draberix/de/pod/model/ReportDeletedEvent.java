/*
 * Event naming the id of a report that storage has deleted.
 */
package net.draberix.de.pod.model;

public class ReportDeletedEvent {
    private long reportId;

    public ReportDeletedEvent(long reportId) {
        this.reportId = reportId;
    }

    public long getReportId() {
        return reportId;
    }
}
