package net.draberix.de.pod.sync.adapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the sync framework: creates the one SyncAdapter and hands out its binder.
 */
public class SyncService extends Service {
    private static final Object LOCK = new Object();
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
