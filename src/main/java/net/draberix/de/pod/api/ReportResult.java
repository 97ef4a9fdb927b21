/*
 * Carries the backend's reply to a posted report: its report id and status. The empty constructor
 * lets Gson build instances. @Expose marks both fields for Gson setups that skip unannotated
 * fields.
 */
package net.draberix.de.pod.api;

import com.google.gson.annotations.Expose;

import net.draberix.de.pod.model.Report;

public class ReportResult {
    @Expose
    private long reportId;
    @Expose
    private Report.Status status;

    public ReportResult() {
    }

    public ReportResult(long reportId) {
        this.reportId = reportId;
    }

    /**
     * Either field may be left unset: reportId then stays 0 and status stays null.
     */
    public ReportResult(long reportId, Report.Status status) {
        this.reportId = reportId;
        this.status = status;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public long getReportId() {
        return reportId;
    }

    public void setStatus(Report.Status status) {
        this.status = status;
    }

    public Report.Status getStatus() {
        return status;
    }
}
