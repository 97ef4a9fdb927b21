/*
 * Keeps the user informed of sync progress through system notifications, driven by events on the
 * default EventBus, which the service joins in onCreate and leaves in onDestroy. Each
 * ReportUpdatedEvent shows or removes an ongoing progress notification, depending on whether the
 * sync service reports a sync in progress. Each ReportSentEvent loads the sent report and posts a
 * separate auto-cancelling notification that names its shipment and opens its detail screen.
 */
package net.draberix.de.pod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.EventBusReportDao;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.ReportStorage;
import net.draberix.de.pod.model.dao.ReportDao;
import net.draberix.de.pod.sync.ReportSentEvent;
import net.draberix.de.pod.sync.ReportSyncService;
import net.draberix.de.pod.util.ViewUtils;

public class NotificationService extends Service {

    /**
     * Id of the progress notification, which onEvent(ReportUpdatedEvent) posts and cancels under
     * it.
     */
    public static final int NOTIFICATION_ID = 1337;
    protected EventBus eventBus;
    protected ReportSyncService syncService;
    protected NotificationManager notificationManager;
    protected ReportStorage reportStorage;
    /**
     * Created once and reused for both kinds of notification; a field set by one handler stays set
     * until the other overwrites it.
     */
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        eventBus = EventBus.getDefault();
        syncService = ReportSyncService.getInstance();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        reportStorage = new EventBusReportDao(eventBus, new ReportDao(this));
        eventBus.register(this);
        // initialize the notification builder
        notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Uses id 1338 rather than NOTIFICATION_ID, so this notification survives when the progress
     * notification is cancelled. The builder is shared, so the ongoing flag and progress bar left
     * by a sync are reset here. The shipment number is shown as the report list shows it.
     */
    public void onEvent(final ReportSentEvent event) {
        final Long reportId = event.getReportId();
        // The report is read from storage by the event's id, both for its shipment number and to
        // hand it to the detail screen.
        final Report report = reportStorage.get(reportId);
        // This TextView is never shown; it only carries the formatted text back out.
        final TextView shipmentView = new TextView(this);
        ViewUtils.displayShipmentNumber(this, shipmentView, report.getShipmentId());
        final String shipment = shipmentView.getText().toString();

        notificationBuilder.
                setTicker("Report " + shipment + " succesfully sent!"). // this is only used on first notify
                setContentTitle("Report succesfully sent!").
                setOngoing(false).
                setProgress(0, 0, false).
                setAutoCancel(true).
                setContentText(shipment); // this is shown in notification drawer

        // create intent for the report's detail screen, as the main screen's list opens it
        final Class detailActivity = ReportDetailActivity.screenFor(report);
        Intent resultIntent = new Intent(this, detailActivity).putExtra(ReportDetailActivity.EXTRA_REPORT, report);

        // create TaskStackBuilder
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent stack makes back navigation from the detail screen lead to its parent screen
        // instead of leaving the app.
        stackBuilder.addParentStack(detailActivity);
        stackBuilder.addNextIntent(resultIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent is reused with
        // its extras replaced, so the notification opens the most recently sent report.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);
        Notification n = notificationBuilder.build();
        notificationManager.notify(1338, n);
    }

    public void onEvent(final ReportUpdatedEvent event) {
        if (syncService.isSyncing()) {

            // An indeterminate bar that cannot be swiped away or tapped; the content intent is
            // cleared because the builder may still hold the one set for a sent report.
            notificationBuilder.
                    setProgress(1, 0, true).
                    setContentText("Synchronizing...").
                    setOngoing(true).
                    setAutoCancel(false).
                    setContentIntent(null).
                    setContentTitle("Synchronizing....");
            Notification n = notificationBuilder.build();
            notificationManager.notify(NOTIFICATION_ID, n);
        } else {
            // Once no sync is running, the progress notification is removed; the sent notification
            // under its own id stays.
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

}
