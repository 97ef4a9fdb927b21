package net.draberix.de.pod;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android would: the Application and the launcher activity that
 * the manifest declares; then prints what the main screen shows. Not part of the test suite; run
 * it with the command that README.md gives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The user grants the phone permission that the device id needs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        final ListView list = main.findViewById(android.R.id.list);
        AppTestBase.await(() -> list.getAdapter() != null);
        Thread.sleep(500);
        AppTestBase.await(() -> true);

        System.out.println("Application: " + app.getClass().getName() + ", launcher: " + launcher.getName());
        System.out.println("Main screen, title: " + main.getTitle());
        if (main.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE) {
            System.out.println("The list is empty: the empty view shows.");
        }
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("Row " + (i + 1) + ": " + MainActivityTest.rowText(list, i));
        }
    }
}
