/*
 * Event naming the id of a report that storage has just inserted.
 */
package net.draberix.de.pod.model;

public class ReportInsertedEvent {
    private long reportId;

    public ReportInsertedEvent(long reportId) {
        this.reportId = reportId;
    }

    public long getReportId() {
        return reportId;
    }
}
