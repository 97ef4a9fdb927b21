/*
 * Runs the main screen, which shows a list of stored reports, a button that starts a barcode scan,
 * and the setup of the sync account. A successful scan fills the shared report and opens
 * InputActivity, and a confirmed input requests an immediate sync and reloads the list. update()
 * reads and sorts all reports on a background task and refills the adapter. It runs on resume, on
 * pull to refresh and whenever report events arrive over the EventBus, which the activity listens
 * to only between onResume and onPause. Sent and sync-failure events become user feedback through
 * the Notifier.
 */
package net.draberix.de.pod;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.common.base.CharMatcher;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.EventBusReportDao;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.ReportStorage;
import net.draberix.de.pod.model.User;
import net.draberix.de.pod.model.dao.ReportDao;
import net.draberix.de.pod.sync.ReportSentEvent;
import net.draberix.de.pod.sync.ReportSyncService;
import net.draberix.de.pod.sync.SynchronizationFailedEvent;

import org.acra.ACRA;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Name, type and authority of the sync account, used together in every periodic and manual
     * sync request.
     */
    public static final String ACCOUNT = "Operations";
    public static final String ACCOUNT_TYPE = "draberix.net";
    public static final String AUTHORITY = "net.draberix.android.datasync.provider";
    /**
     * Period of the automatic sync in seconds, the unit addPeriodicSync expects, so 900 means
     * every 15 minutes.
     */
    public static final long SYNC_INTERVAL = 900L;
    public static final long SECONDS_PER_MINUTE = 60L;
    /**
     * Request codes that let onActivityResult tell a scan result from an input result.
     */
    private static final int REQUEST_SHIPMENT_NUMBER = 1;
    private static final int REQUEST_INPUT = 2;
    private static final String TAG = "MainActivity";
    private Account mAccount;
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(android.R.id.list)
    ListView listView;
    @InjectView(android.R.id.empty)
    ImageView emptyView;
    private ReportListAdapter listAdapter;
    private Comparator<Report> listComparator;
    /**
     * The load still running, if any; update() cancels it before starting a new one.
     */
    private AsyncTask updateTask = null;
    private Settings settings;
    /**
     * One Report instance is reused for every scan; each successful scan overwrites its shipment
     * id, scan time, name and location before it is handed to InputActivity.
     */
    private Report report = new Report();
    private EventBus eventBus;
    private ReportStorage reportStorage;
    private Notifier notifier;

    TextView customsLabel;
    TextView customsForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mainLayout);

        // Must come after setContentView, since injection looks up the list and empty views in the
        // inflated layout.
        ButterKnife.inject(this);

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // With false, the preference defaults are written only on the first run, so values the
        // user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.pref_general, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        settings = new SharedPreferencesSettings(preferences);

        listAdapter = new ReportListAdapter(this, ReportSyncService.getInstance());
        listComparator = new ReportListComparator();
        eventBus = EventBus.getDefault();

        notifier = new VibratorNotifier((Vibrator) getSystemService(VIBRATOR_SERVICE));

        reportStorage = new EventBusReportDao(eventBus, new ReportDao(getApplicationContext()));

        // Create the account type and default account
        mAccount = CreateSyncAccount(getApplicationContext());

        // Turn on automatic syncing for the default account and authority
        ContentResolver.addPeriodicSync(
                mAccount,
                AUTHORITY,
                new Bundle(),
                SYNC_INTERVAL);
        // The periodic sync registered above only runs while automatic sync is enabled for this
        // account and authority.
        ContentResolver.setSyncAutomatically(mAccount, AUTHORITY, true);

        customsLabel = (TextView) findViewById(R.id.label_customs_entry);
        customsForm = (TextView) findViewById(R.id.form_custom_entry);
        setupActionBar();
        setupListView();
        setupShowcase();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(ACRA.LOG_TAG, "onRefresh called from SwipeRefreshLayout");

                MainActivity.this.update();

                // The spinner is stopped after a fixed 4000 ms, whether or not the update task has
                // finished by then.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });
    }

    private void setupActionBar(){

        // replace the logo with a bitmap scaled to a fixed size
        final Bitmap logo = ((BitmapDrawable)getResources().getDrawable(R.drawable.logo)).getBitmap();
        // Scales the logo to 250 by 63 pixels with filtering; these are raw pixels, not
        // density-independent units, so the logo's apparent size differs between screens.
        final BitmapDrawable scaledLogo = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(logo, 250, 63, true));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(scaledLogo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

    }

    private void setupListView(){
        // The empty view is shown in place of the list while the adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events arrive only while the screen is in the foreground, so the update() here picks up
        // changes made while it was paused.
        eventBus.register(this);
        update();
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.clear:
                // Clearing asks for confirmation first; choosing no just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.clear_dialog_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // deleteAll runs on a new thread to keep storage work off the UI
                                // thread; the list is not refreshed here but when an
                                // AllReportsDeletedEvent arrives.
                                new Thread(new Runnable() {
                                    public void run() {
                                        reportStorage.deleteAll();
                                    }
                                }).start();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                return true;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;

            case android.support.v4.R.id.info:
                startActivity(new Intent(this, InfoActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void startScanActivity(){
        startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_SHIPMENT_NUMBER);
    }

    private void sync(){
        // Asks the account's sync adapter to sync now, in addition to the periodic schedule.
        ContentResolver.requestSync(mAccount, AUTHORITY, new Bundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        switch(requestCode){
            case REQUEST_SHIPMENT_NUMBER:
                switch(resultCode){
                    case RESULT_OK:
                        String result = intent.getStringExtra(ScanActivity.EXTRA_RESULT);

                        // Only codes of exactly 26 characters lose their leading zeros; for
                        // example, a 26-character code starting with four zeros becomes 22
                        // characters, while codes of any other length are kept as scanned.
                        if(result.length() == 26) {
                            result = CharMatcher.is('0').trimLeadingFrom(result); // remove leading zeros
                        }

                        report.setShipmentId(result);

                        // The scan time comes from the current clock, and the name and location
                        // come from the settings, not from the scanner.
                        report.setScanned(new Date());
                        report.setName(settings.getMyName());
                        report.setLocation(settings.getDefaultLocation());

                        Intent intentInput = new Intent(this, InputActivity.class);
                        intentInput.putExtra(InputActivity.EXTRA_REPORT, report);
                        // The user's role, built from the same settings, is sent along with the
                        // report.
                        intentInput.putExtra(InputActivity.EXTRA_ROLE, User.fromSettings(settings));
                        startActivityForResult(intentInput, REQUEST_INPUT);
                        break;

                    // Result codes not listed here are ignored without any message.
                    case RESULT_CANCELED:
                        Toast.makeText(this, R.string.toast_scan_cancelled, Toast.LENGTH_SHORT).show();
                        break;

                    // Scan and camera errors are custom result codes of ScanActivity; the camera
                    // error dialog can only be closed with its OK button.
                    case ScanActivity.RESULT_SCAN_ERROR:
                        Toast.makeText(this, R.string.toast_scan_error, Toast.LENGTH_LONG).show();
                        break;
                    case ScanActivity.RESULT_CAMERA_ERROR:
                        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(getString(R.string.error_opening_camera)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        break;
                }
                break;

            case REQUEST_INPUT:
                switch(resultCode){
                    // Only a confirmed input starts a sync and reloads the list; any other result
                    // leaves both untouched.
                    case RESULT_OK:
                        sync();
                        update();
                        break;

                }
                break;

            default:
                break;
        }
    }

    private void update(){

        // Cancelling the older load keeps its onPostExecute from running, so a slow earlier query
        // cannot overwrite the list after a newer one.
        if(updateTask != null) updateTask.cancel(true);
        updateTask = new AsyncTask<Object, Long, List<Report>>(){

            @Override
            protected List<Report> doInBackground(Object... unused) {
                // Loading and sorting happen off the UI thread, and the comparator decides the
                // order of the list.
                final List<Report> reports = reportStorage.listAll();
                Collections.sort(reports, listComparator);
                return reports;
            }

            @Override
            protected void onPostExecute(List<Report> result) {
                // Change notifications are switched off while the adapter is cleared and refilled,
                // then sent once, so the list redraws a single time instead of once per change.
                listAdapter.setNotifyOnChange(false);
                listAdapter.clear();
                listAdapter.addAllItems(result);
                listAdapter.notifyDataSetChanged();
            }

        }.execute();
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // Opens whichever detail screen screenFor picks for this report and passes the report as
        // an extra.
        final Report report = (Report)parent.getItemAtPosition(position);
        final Class activityClass = ReportDetailActivity.screenFor(report);
        startActivity(new Intent(this, activityClass).putExtra(ReportDetailActivity.EXTRA_REPORT, report));
    }

    /**
     * Any report change or full deletion reloads the whole list; these handlers run on the main
     * thread, so they may touch the adapter and show toasts.
     */
    public void onEventMainThread(final ReportUpdatedEvent event){
        update();
    }

    public void onEventMainThread(final AllReportsDeletedEvent event){
        update();
        Toast.makeText(this, R.string.cleared_toast_text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sent and failed events only trigger the notifier and do not reload the list.
     */
    public void onEventMainThread(final ReportSentEvent event){
        notifier.notifySuccess();
    }

    public void onEventMainThread(final SynchronizationFailedEvent event){
        notifier.notifyFailure();
    }

    /**
     * Registers the account with no password or user data; the result of addAccountExplicitly is
     * not checked, so on later launches, when the account already exists, an account with the same
     * name and type is still returned.
     */
    public static Account CreateSyncAccount(Context context) {

        // Create the account type and default account
        Account newAccount = new Account(
                ACCOUNT, ACCOUNT_TYPE);

        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        ACCOUNT_SERVICE);
        /*
         * Add the account and account type, no password or user data
         */
        accountManager.addAccountExplicitly(newAccount, null, null);

        return new Account(ACCOUNT, ACCOUNT_TYPE);
    }

    private void setupShowcase(){

        // Points a one-time introduction at the scan button; the singleShot id lets ShowcaseView
        // remember that it was shown and skip it afterwards.
        ShowcaseView sv = new ShowcaseView.Builder(this)
                .setTarget(new ViewTarget(R.id.fab, this))
                .setContentTitle(R.string.showcase_scan_barcode_title)
                .setContentText(R.string.showcase_scan_barcode_text)
                .hideOnTouchOutside()
                .singleShot(189473890L)
                .build();
        // Black with alpha 0xB5, which is about 71 percent opacity.
        sv.setBackgroundColor(0xB5000000);

        Button showcaseButton = (Button)sv.findViewById(R.id.showcase_button);
        RelativeLayout.LayoutParams centerButtonParams = (RelativeLayout.LayoutParams) showcaseButton.getLayoutParams();
        // Moves the dismiss button to the left edge; addRule with 0 removes the right-alignment
        // rule.
        centerButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        centerButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
        showcaseButton.setLayoutParams(centerButtonParams);

        // Adds a preview image above the dismiss button that spans the width minus the side
        // margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.documentpreview);
        params.addRule(RelativeLayout.ABOVE, R.id.showcase_button);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
        // Converts dp to pixels by the screen density, truncating the result; at density 2.0 the
        // side margins come to 24 px and the bottom margin to 180 px.
        float scale = getResources().getDisplayMetrics().density;
        int px = Float.valueOf(12 * scale).intValue();
        params.leftMargin = px;
        params.rightMargin = px;
        int pxBottom = Float.valueOf(90 * scale).intValue();
        params.bottomMargin = pxBottom;
        sv.addView(image, params);
    }


    /**
     * Only the floating action button has this listener, so any click starts a scan.
     */
    @Override
    public void onClick(View view) {
        // Fab clicked
        startScanActivity();
    }
}
