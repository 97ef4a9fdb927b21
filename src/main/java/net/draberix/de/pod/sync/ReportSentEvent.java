package net.draberix.de.pod.sync;

/**
 * Posted on the default EventBus once the backend has answered the post of a pending report with
 * its id.
 */
public class ReportSentEvent {
    private final Long reportId;
    
    public ReportSentEvent(Long reportId) {
        this.reportId = reportId;
    }

    public Long getReportId() {
        return reportId;
    }
}
