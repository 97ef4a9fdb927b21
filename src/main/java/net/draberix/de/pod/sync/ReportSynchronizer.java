/*
 * Moves a report through the upload steps: a PENDING report is posted and, once the backend
 * returns a result, gets its remote id and becomes SENT; a SENT report then has its photo uploaded
 * as a JPEG multipart part and becomes FINISHED on success, or at once if it has no photo. Both
 * steps can run in one call because the second check sees the status set by the first. Only the
 * object is changed; the caller stores it, and network exceptions propagate to the caller.
 */
package net.draberix.de.pod.sync;

import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.draberix.de.pod.api.ReportResult;
import net.draberix.de.pod.api.ReportService;
import net.draberix.de.pod.model.Report;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ReportSynchronizer {
    private static final String TAG = "ReportSynchronizer";
    private final ReportService service;

    public ReportSynchronizer(ReportService service) {
        this.service = service;
    }

    public void sync(Report report) throws Exception {
        if(report.getStatus() == Report.Status.PENDING) {
            Log.d(TAG, "Trying to send report...");
            ReportResult reportResult = service.post(report)
                    .execute()
                    .body();

            // A null body leaves the report PENDING, so the SENT check below is skipped and the
            // next sync posts it again.
            if(reportResult != null) {
                report.setRemoteId(reportResult.getReportId());
                report.setStatus(Report.Status.SENT);

                Log.d(TAG, "Successfully sent report.");
                EventBus.getDefault().post(new ReportSentEvent(report.getId()));
            }
        }

        if(report.getStatus() == Report.Status.SENT) {
            if(report.getPhotoPath() != null) {
                File file = new File(report.getPhotoPath());
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

                // An unsuccessful upload leaves the report SENT, so the next sync uploads the photo
                // again.
                boolean successful = service.postPod(report.getRemoteId(), report.getLocalId(), body).execute().isSuccessful();
                Log.d(TAG, "isSuccessful: " + successful);
                if (successful) {
                    report.setStatus(Report.Status.FINISHED);
                }
            } else {
                report.setStatus(Report.Status.FINISHED);
            }
        }
    }
}
