/*
 * Builds the app's parts once per process start, in the order they depend on each other. A
 * ReportDao is wrapped by EventBusReportDao on the default EventBus. A Retrofit ReportService with
 * a Gson converter is created, along with a device id generator that hashes with SHA-256 and a
 * salt. The storage and an adapter over the service and generator go into one ReportSyncService,
 * which is published through setInstance. Only then is NotificationService started.
 */
package net.draberix.de.pod;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.common.hash.Hashing;

import de.greenrobot.event.EventBus;

import net.draberix.de.operations.R;
import net.draberix.de.pod.api.ReportService;
import net.draberix.de.pod.model.EventBusReportDao;
import net.draberix.de.pod.model.ReportStorage;
import net.draberix.de.pod.model.dao.ReportDao;
import net.draberix.de.pod.sync.ReportSyncService;
import net.draberix.de.pod.sync.ReportSynchronizerAdapter;
import net.draberix.de.pod.util.HashedImeiUniqueDeviceIdGenerator;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the app's parts at start and joins them: the report storage, the backend service at
 * R.string.backend_url, the device id, and the ReportSyncService that the screens and the sync
 * adapter share. Starts the NotificationService.
 */
public class PodApplication extends Application {
    /**
     * Package-private salt handed to the device id generator together with SHA-256.
     */
    static final String DEVICE_ID_SALT = "net.draberix.de.pod";

    @Override
    public void onCreate() {
        super.onCreate();
        final EventBus eventBus = EventBus.getDefault();
        final ReportStorage storage = new EventBusReportDao(eventBus, new ReportDao(this));
        // Retrofit's baseUrl rejects a URL whose path does not end in '/', so backend_url must end
        // with one or onCreate fails.
        final ReportService service = new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ReportService.class);
        final HashedImeiUniqueDeviceIdGenerator deviceIdGenerator = new HashedImeiUniqueDeviceIdGenerator(
                (TelephonyManager) getSystemService(TELEPHONY_SERVICE), getContentResolver(), Hashing.sha256(), DEVICE_ID_SALT);
        // The shared instance is published before startService, so it already exists when
        // NotificationService runs; it and the storage use the same EventBus.
        ReportSyncService.setInstance(new ReportSyncService(storage,
                new ReportSynchronizerAdapter(service, deviceIdGenerator), eventBus));
        startService(new Intent(this, NotificationService.class));
    }
}
