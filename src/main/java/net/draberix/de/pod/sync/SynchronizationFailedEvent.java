/*
 * Carries the id of a report whose sync job threw and the exception that was caught, as posted by
 * the sync service.
 */
package net.draberix.de.pod.sync;

public class SynchronizationFailedEvent {
    private final Long reportId;
    private final Exception exception;

    public SynchronizationFailedEvent(Long reportId, Exception exception) {
        this.reportId = reportId;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public Long getReportId() {
        return reportId;
    }
}
