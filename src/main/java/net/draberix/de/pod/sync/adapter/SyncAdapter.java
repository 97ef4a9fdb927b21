/*
 * Receives sync requests from the Android sync framework and hands the work to the
 * ReportSyncService instance returned by ReportSyncService.getInstance(). Both constructors fetch
 * that service, so it is in place before the framework calls onPerformSync or onSyncCanceled.
 * onPerformSync already runs on the adapter's own background thread. A cancel request is passed on
 * to the same service instance.
 */
package net.draberix.de.pod.sync.adapter;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import net.draberix.de.pod.sync.ReportSyncService;

/**
 * This <code>AbstractThreadedSyncAdapter</code> forwards the sync requests to
 * the <code>ReportSyncService</code>. <h3>Dependencies</h3>
 * <ul>
 * <li><code>ReportSyncService</code></li>
 * </ul>
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
	private final static String TAG = "SyncAdapter";
	
    /**
     * Set by both constructors; both callbacks below read it.
     */
    private ReportSyncService reportSyncService;
	
	private void resolveDependencies() {
        reportSyncService = ReportSyncService.getInstance();
    }

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		 resolveDependencies();
	}

	/**
	 * This three-argument constructor exists only from Honeycomb on; allowParallelSyncs lets the
	 * framework run syncs for different accounts at the same time.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SyncAdapter(Context context, boolean autoInitialize,
			boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		 resolveDependencies();
	}

	/*
	 * The entire sync adapter runs in a background thread, so no own
	 * background processing is needed here.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		 Log.d(TAG, "onPerformSync()");
		 // Runs synchronously, so the framework treats the sync as finished when this returns.
		 // syncResult is never written, so no errors are reported back.
		 reportSyncService.sync();
	}
    
    @Override
	public void onSyncCanceled() {
		super.onSyncCanceled();
		Log.d(TAG, "onSyncCanceled()");
		// The superclass handling runs first, then the service whose sync() may still be running
		// is told to stop.
		reportSyncService.cancel();
	}
}
