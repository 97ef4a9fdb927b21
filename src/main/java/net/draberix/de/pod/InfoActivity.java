/*
 * Reads the installed package's versionName and shows it in R.id.info_version through the
 * R.string.info_version format; the layout must be set first so that findViewById can find the
 * view.
 */
package net.draberix.de.pod;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import net.draberix.de.operations.R;

/**
 * Shows the app's name and version.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        String version;
        try {
            // The flag 0 asks for no optional package details; versionName is the only field read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "?" is shown when the package manager cannot find this package, so the screen still
            // has a version text.
            version = "?";
        }
        ((TextView) findViewById(R.id.info_version)).setText(getString(R.string.info_version, version));
    }
}
