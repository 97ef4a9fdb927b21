/*
 * Robolectric tests of report synchronization against a local HTTP server on port 8088. Depending
 * on the test, that server is BackendStub, a raw HttpServer answering 500, or SilentBackend, which
 * holds connections without answering. Setup grants READ_PHONE_STATE and fixes the phone's IMEI,
 * from which the device id stamped on reports is derived. performSync starts a sync through the
 * SyncAdapter that SyncService keeps in a static field. The tests then poll with await, since
 * ReportSyncService, reached through getInstance, does its sending away from the test thread. The
 * tests cover photos, retries, 500 answers, the ANDROID_ID fallback, notifications, pull to
 * refresh, resuming at the photo, and queue priority.
 */
package net.draberix.de.pod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import backend.BackendStub;

import com.google.common.hash.Hashing;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.sync.ReportSentEvent;
import net.draberix.de.pod.sync.ReportSyncService;
import net.draberix.de.pod.sync.ReportSynchronizer;
import net.draberix.de.pod.sync.adapter.SyncAdapter;
import net.draberix.de.pod.sync.adapter.SyncService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class SyncTest extends AppTestBase {
    /**
     * Every backend in these tests binds to this port, the one the app's backend URL names. Each
     * test must free it before the next test starts.
     */
    private static final int BACKEND_PORT = 8088;
    /**
     * A fixed IMEI, so the tests can recompute its salted SHA-256 and compare it with the stamped
     * device id.
     */
    private static final String IMEI = "356938035643809";

    private Application app;

    @Before
    public void phoneAsAUserSetsItUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before each test so the app may read the device id. One test clears the id to
        // reach the ANDROID_ID fallback.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /** Runs the sync as the framework does: through the adapter that SyncService hands out. */
    private void performSync() {
        // The service is created and bound first. The adapter is then read from the service's
        // static syncAdapter field by reflection, so the test depends on that field's name.
        assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter")));
        final SyncAdapter adapter = ReflectionHelpers.getStaticField(SyncService.class, "syncAdapter");
        // onPerformSync is called directly on the test thread, with the app's account and
        // authority, empty extras and a null provider client.
        adapter.onPerformSync(new Account(MainActivity.ACCOUNT, MainActivity.ACCOUNT_TYPE), new Bundle(),
                MainActivity.AUTHORITY, null, new SyncResult());
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Every call writes the same pod.jpg with the same ten bytes and sets local id 42. Reports
     * made by this helper therefore share one photo file.
     */
    private Report pendingWithPhoto() throws IOException {
        final Report report = report(InputActivityTest.AIR_SEA, Report.Type.DELIVERY, Report.State.CLEAN, Report.Status.PENDING, new Date());
        final File photo = new File(app.getFilesDir(), "pod.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        report.setPhotoPath(photo.getAbsolutePath());
        report.setLocalId(42);
        return store(report);
    }

    @Test
    public void pendingReportIsSentWithItsPhoto() throws Exception {
        final Report report = pendingWithPhoto();
        Robolectric.buildActivity(MainActivity.class).setup();
        final BackendStub backend = new BackendStub(BACKEND_PORT, new File(app.getCacheDir(), "backend"));
        try {
            performSync();
            // The status and the success vibration are polled separately. The vibration must last
            // exactly VibratorNotifier.SUCCESS_MILLIS.
            await(() -> storage().get(report.getId()).getStatus() == Report.Status.FINISHED);
            await(() -> shadowOf(vibrator()).getMilliseconds() == VibratorNotifier.SUCCESS_MILLIS);
        } finally {
            // Stopping the stub in finally frees the port even when an await fails.
            backend.stop();
        }
        final Report sent = storage().get(report.getId());
        // The first report the stub receives gets id 1, which becomes the remote id, and a
        // successful send leaves retries at 0. The device id is "imei:" plus the SHA-256 of the
        // IMEI followed by the salt, hashed by Guava over UTF-16 chars.
        assertEquals(1L, sent.getRemoteId());
        assertEquals(0, sent.getRetries());
        assertEquals("imei:" + Hashing.sha256().hashUnencodedChars(IMEI + PodApplication.DEVICE_ID_SALT), sent.getDeviceId());
        // The stub received exactly one report JSON, containing the AIR_SEA value, and stored the
        // photo's exact bytes.
        assertEquals(1, backend.reports.size());
        assertTrue(backend.reports.get(0).contains(InputActivityTest.AIR_SEA));
        assertArrayEquals("jpeg bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(backend.photos.get(0).toPath()));
    }

    @Test
    public void failedSendCountsARetryAndMarksTheReport() throws Exception {
        final Report report = pendingWithPhoto();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No backend is started here, so the send fails. Retries rises to 1, the status stays
        // PENDING, the service reports an error for this report, and the vibrator plays
        // FAILURE_PATTERN.
        performSync();
        await(() -> storage().get(report.getId()).getRetries() == 1);
        assertEquals(Report.Status.PENDING, storage().get(report.getId()).getStatus());
        assertTrue(ReportSyncService.getInstance().hasError(report));
        await(() -> shadowOf(vibrator()).getPattern() != null);
        assertArrayEquals(VibratorNotifier.FAILURE_PATTERN, shadowOf(vibrator()).getPattern());
    }

    @Test
    public void backendErrorsAreNotTakenForASendOrAnUpload() throws Exception {
        // One report is pending, and the other is already SENT with its photo still due. Every
        // request is answered with 500.
        final Report pending = store(report(InputActivityTest.ROAD, Report.Type.DELIVERY, Report.State.B01, Report.Status.PENDING, new Date()));
        final Report sent = pendingWithPhoto();
        sent.setStatus(Report.Status.SENT);
        storage().update(sent);
        Robolectric.buildActivity(MainActivity.class).setup();
        final AtomicInteger requests = new AtomicInteger();
        final HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", BACKEND_PORT), 0);
        failing.createContext("/", exchange -> {
            // Reads the whole request body, then answers 500 with no body: length -1 tells
            // HttpServer that none follows.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            // The count rises only after the exchange is closed, so a counted request has already
            // had its answer.
            requests.incrementAndGet();
        });
        failing.start();
        try {
            performSync();
            // Waits for two answered requests, with the service idle and its queue empty, before
            // the statuses are read.
            await(() -> requests.get() == 2 && !ReportSyncService.getInstance().isSyncing() && ReportSyncService.getInstance().queueSize() == 0);
        } finally {
            failing.stop(0);
        }
        idle();
        // After the 500 answers, the pending report is still PENDING, the sent one is still SENT,
        // and no success vibration occurred (0 ms).
        assertEquals(Report.Status.PENDING, storage().get(pending.getId()).getStatus());
        assertEquals(Report.Status.SENT, storage().get(sent.getId()).getStatus());
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
    }

    @Test
    public void deviceWithoutImeiIsStampedWithItsOwnAndroidId() throws Exception {
        // With no IMEI, the device id falls back to Settings.Secure.ANDROID_ID. It is prefixed
        // "android_id:" and hashed with the same salt.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        final Report report = store(report(InputActivityTest.ROAD, Report.Type.DELIVERY, Report.State.B01, Report.Status.PENDING, new Date()));
        final BackendStub backend = new BackendStub(BACKEND_PORT, new File(app.getCacheDir(), "backend"));
        try {
            performSync();
            await(() -> storage().get(report.getId()).getStatus() == Report.Status.FINISHED);
        } finally {
            backend.stop();
        }
        assertEquals("android_id:" + Hashing.sha256().hashUnencodedChars("9774d56d682e549c" + PodApplication.DEVICE_ID_SALT),
                storage().get(report.getId()).getDeviceId());
    }

    /** A backend that takes connections and never answers, until it is closed. */
    static class SilentBackend implements AutoCloseable {
        /**
         * Listens on loopback with a backlog of 50. The accepted sockets are kept open in held, so
         * each client waits for an answer that never comes.
         */
        private final ServerSocket server = new ServerSocket(BACKEND_PORT, 50, InetAddress.getByName("127.0.0.1"));
        /**
         * A copy-on-write list, because the acceptor thread adds to it while close() iterates it
         * on the test thread.
         */
        private final List<Socket> held = new CopyOnWriteArrayList<>();
        private final Thread acceptor;

        SilentBackend() throws IOException {
            // The accept loop ends only when server.close() makes accept() throw.
            acceptor = new Thread(() -> {
                try {
                    while (true) held.add(server.accept());
                } catch (IOException closed) {
                    // closed by the test
                }
            });
            // Marked as a daemon so a leftover acceptor cannot keep the JVM running.
            acceptor.setDaemon(true);
            acceptor.start();
        }

        @Override
        public void close() throws IOException {
            // Closing the server ends the accept loop, and join waits for it, so held no longer
            // grows. Only then is each held socket closed, which ends the client's wait.
            server.close();
            try {
                acceptor.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared when it threw.
                Thread.currentThread().interrupt();
            }
            for (Socket socket : held) socket.close();
        }
    }

    @Test
    public void ongoingNotificationWhileSyncingThenSentNotificationOpensTheReport() throws Exception {
        // The app starts NotificationService at launch. Robolectric only records that start, so
        // the test creates the service itself from the recorded intent.
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Report report = pendingWithPhoto();

        try (SilentBackend backend = new SilentBackend()) {
            // While SilentBackend holds the request, the ongoing "Synchronizing..." notification
            // is shown. Closing the backend ends the sync, and the notification is then removed.
            ReportSyncService.getInstance().queue(report);
            await(() -> shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID) != null);
            final Notification ongoing = shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID);
            assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            assertEquals("Synchronizing...", shadowOf(ongoing).getContentText().toString());
        }
        await(() -> shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID) == null);

        // Posting ReportSentEvent on the default EventBus raises notification 1338 with the
        // success title and the shipment number. The second saved intent of its content intent
        // opens the detail screen for the report's type, with the report attached.
        EventBus.getDefault().post(new ReportSentEvent(report.getId()));
        final Notification sent = shadowOf(notifications).getNotification(1338);
        assertEquals("Report succesfully sent!", shadowOf(sent).getContentTitle().toString());
        assertEquals("DE-1-HAM-1234567", shadowOf(sent).getContentText().toString());
        final Intent opens = shadowOf(sent.contentIntent).getSavedIntents()[1];
        assertEquals(AirSeaReportDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(report.getId(), ((Report) opens.getSerializableExtra("report")).getId());

        // A road report uses the same id 1338, shows its own shipment number and opens
        // RoadReportDetailActivity.
        final Report road = store(report(InputActivityTest.ROAD, Report.Type.DELIVERY, Report.State.B01, Report.Status.FINISHED, new Date()));
        EventBus.getDefault().post(new ReportSentEvent(road.getId()));
        final Notification roadSent = shadowOf(notifications).getNotification(1338);
        assertEquals("Hamburg-12345678", shadowOf(roadSent).getContentText().toString());
        assertEquals(RoadReportDetailActivity.class.getName(), shadowOf(roadSent.contentIntent).getSavedIntents()[1].getComponent().getClassName());
    }

    @Test
    public void pullToRefreshQueuesTheReport() throws Exception {
        // While first holds the sync with its request unanswered, second can only be queued.
        final Report first = pendingWithPhoto();
        final Report second = pendingWithPhoto();
        try (SilentBackend backend = new SilentBackend()) {
            ReportSyncService.getInstance().queue(first);
            await(() -> ReportSyncService.getInstance().isSyncing(first));
            final RoadReportDetailActivity activity = ReportDetailActivityTest.open(RoadReportDetailActivity.class, second);
            assertEquals("Pending", ((TextView) activity.findViewById(R.id.status)).getText().toString());
            final SwipeRefreshLayout refresh = activity.findViewById(R.id.detailLayout);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            assertTrue(ReportSyncService.getInstance().isQueued(second));
            assertEquals(activity.getString(R.string.label_queued), ((TextView) activity.findViewById(R.id.status)).getText().toString());
        }
    }

    @Test
    public void sentReportResumesAtThePhotoAndOneWithoutPhotoFinishes() throws Exception {
        // A SENT report with remote id 5 only uploads its photo, so the stub names the file
        // report-5-…. The road report has no photo, so it only posts its JSON and finishes. That
        // gives exactly one report JSON and one photo, and remote id 5 is kept.
        final Report sent = pendingWithPhoto();
        sent.setStatus(Report.Status.SENT);
        sent.setRemoteId(5);
        storage().update(sent);
        final Report withoutPhoto = store(report(InputActivityTest.ROAD, Report.Type.DELIVERY, Report.State.B01, Report.Status.PENDING, new Date()));
        final BackendStub backend = new BackendStub(BACKEND_PORT, new File(app.getCacheDir(), "backend"));
        try {
            performSync();
            await(() -> storage().get(sent.getId()).getStatus() == Report.Status.FINISHED
                    && storage().get(withoutPhoto.getId()).getStatus() == Report.Status.FINISHED);
        } finally {
            backend.stop();
        }
        assertEquals(1, backend.reports.size());
        assertTrue(backend.reports.get(0).contains(InputActivityTest.ROAD));
        assertEquals(1, backend.photos.size());
        assertTrue(backend.photos.get(0).getName().startsWith("report-5-"));
        assertEquals(5L, storage().get(sent.getId()).getRemoteId());
    }

    @Test
    public void queueTakesHigherPrioritiesFirst() throws Exception {
        final Report running = pendingWithPhoto();
        final Report queuedByHand = pendingWithPhoto();
        final Report bySync = pendingWithPhoto();
        final CountDownLatch release = new CountDownLatch(1);
        final List<Long> order = new CopyOnWriteArrayList<>();
        // This synchronizer records each report and then blocks on the latch, so the first report
        // keeps the service busy while the others line up.
        final ReportSyncService service = new ReportSyncService(storage(), new ReportSynchronizer(null) {
            @Override
            public void sync(Report report) throws Exception {
                order.add(report.getId());
                release.await();
            }
        }, EventBus.getDefault());
        // running occupies the worker, queuedByHand is queued explicitly, and sync() then queues
        // stored reports, bySync among them. After the latch is released there are four sync
        // calls. The first is running and the last is queuedByHand, so both reports queued by
        // sync() went ahead of the one queued by hand. Positions 1 and 2 are not checked.
        service.queue(running);
        await(() -> service.isSyncing(running));
        service.queue(queuedByHand);
        service.sync();
        assertTrue(service.isQueued(bySync));
        release.countDown();
        await(() -> order.size() == 4);
        assertEquals(running.getId(), (long) order.get(0));
        assertEquals(queuedByHand.getId(), (long) order.get(3));
    }
}
