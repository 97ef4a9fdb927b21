package net.draberix.de.pod;

/**
 * Posted after a report has changed; a report id of 0 stands for all reports.
 */
public class ReportUpdatedEvent {
    private final long reportId;

    public ReportUpdatedEvent(long reportId) {
        this.reportId = reportId;
    }

    public long getReportId() {
        return reportId;
    }
}
