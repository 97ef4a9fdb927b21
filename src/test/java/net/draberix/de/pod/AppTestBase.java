package net.draberix.de.pod;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.turbomanage.storm.DatabaseHelper;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.draberix.de.pod.model.EventBusReportDao;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.ReportStorage;
import net.draberix.de.pod.model.TestmanFactory;
import net.draberix.de.pod.model.dao.ReportDao;
import net.draberix.de.pod.sync.ReportSyncService;
import net.draberix.de.pod.sync.adapter.SyncService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test in a freshly started app: after each test the sync worker is stopped, and the
 * database helper, the default EventBus, the sync adapter and FileProvider's folders, which the app
 * keeps in static fields, are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void dropStaticState() throws InterruptedException {
        // Lets the sync worker finish first, so that it does not reach the next test's database.
        final ThreadPoolExecutor worker = ReflectionHelpers.getField(ReportSyncService.getInstance(), "tpe");
        worker.shutdownNow();
        worker.awaitTermination(20, TimeUnit.SECONDS);
        closeDatabase();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(SyncService.class, "syncAdapter", null);
        // FileProvider keeps the folders it resolved, which are this test's temporary ones.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Closes and drops the shared database helper, as a fresh process starts without one. */
    static void closeDatabase() {
        final DatabaseHelper database = ReflectionHelpers.getStaticField(TestmanFactory.class, "mInstance");
        if (database != null) {
            database.close();
        }
        ReflectionHelpers.setStaticField(TestmanFactory.class, "mInstance", null);
    }

    static ReportStorage storage() {
        return new EventBusReportDao(EventBus.getDefault(), new ReportDao(RuntimeEnvironment.getApplication()));
    }

    static Report report(String shipmentId, Report.Type type, Report.State state, Report.Status status, Date timestamp) {
        final Report report = new Report();
        report.setShipmentId(shipmentId);
        report.setType(type);
        report.setState(state);
        report.setStatus(status);
        report.setTimestamp(timestamp);
        return report;
    }

    static Report store(Report report) {
        storage().insert(report);
        return report;
    }

    /** Runs what the main looper has due within the next 100 ms: layout, selection callbacks. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void await(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }
}
