/*
 * Retrofit interface for the reports endpoint: post sends a whole Report as the request body, and
 * postPod uploads one multipart file for an existing report.
 */
package net.draberix.de.pod.api;

import net.draberix.de.pod.model.Report;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ReportService {
    @POST("reports")
    Call<ReportResult> post(@Body Report report);

    /**
     * reportId fills the URL path, localId travels as a query parameter, and the response is read
     * into a PodResult.
     */
    @Multipart
    @POST("reports/{reportId}/pod")
    Call<PodResult> postPod(@Path("reportId") long reportId, @Query("localId") long localId, @Part MultipartBody.Part pod);
}
