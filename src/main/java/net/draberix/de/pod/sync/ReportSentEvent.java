package net.draberix.de.pod.sync;

/**
 * Posted on the default EventBus once the post call for a pending report returns, even if its body
 * was null.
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
