/*
 * Shows one shipment report on a detail screen; screenFor picks the road or air/sea screen for the
 * report passed in the intent. onCreate binds the views, reads the report and builds the event
 * bus, storage, sync service and vibration notifier. onResume registers for bus events and fills
 * the views through bindValues. update reloads the report from storage by id and rebinds; menu
 * creation, swipe-to-refresh and a ReportUpdatedEvent for the same report all trigger it. Sent and
 * failed sync events only vibrate, and the options menu offers up-navigation and a confirmed
 * delete.
 */
package net.draberix.de.pod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.PointTarget;

import de.greenrobot.event.EventBus;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.EventBusReportDao;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.ReportStorage;
import net.draberix.de.pod.model.dao.ReportDao;
import net.draberix.de.pod.sync.ReportSentEvent;
import net.draberix.de.pod.sync.ReportSyncService;
import net.draberix.de.pod.sync.SynchronizationFailedEvent;
import net.draberix.de.pod.util.ViewUtils;

public abstract class ReportDetailActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key. Its value must be a Serializable Report, which onCreate reads once.
     */
    public static final String EXTRA_REPORT = "report";

    /**
     * The detail screen that shows the report: road reports get the road screen, all others the
     * air/sea screen.
     */
    public static Class<? extends ReportDetailActivity> screenFor(Report report) {
        return report.isRoad() ? RoadReportDetailActivity.class : AirSeaReportDetailActivity.class;
    }

    /**
     * The current report. Every update replaces it with a fresh copy from storage, so its id must
     * stay the same for later lookups to work.
     */
    protected Report report;
    @InjectView(R.id.shipmentNumber)
    TextView shipmentNumber;
    @InjectView(R.id.consignee)
    TextView consignee;
    @InjectView(R.id.string_stations)
    TextView type;
    @InjectView(R.id.status)
    TextView status;
    @InjectView(R.id.date)
    TextView date;
    @InjectView(android.support.v4.R.id.time)
    TextView time;
    @InjectView(R.id.notes)
    TextView notes;
    @InjectView(R.id.name)
    TextView name;
    @InjectView(R.id.state)
    TextView state;
    @InjectView(R.id.label_consignee)
    TextView labelForConsignee;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.dueto)
    TextView dueTo;
    @InjectView(R.id.labelForDueTo)
    TextView labelForDueTo;
    @InjectView(R.id.location)
    TextView location;
    @InjectView(R.id.label_location)
    TextView labelForLocation;
    @InjectView(R.id.labelForType)
    TextView labelForType;
    @InjectView(R.id.label_for_notes)
    TextView labelForNotes;
    @InjectView(R.id.label_your_name)
    TextView labelYourName;
    @InjectView(R.id.label_status)
    TextView labelStatus;

    @InjectView(R.id.Origin_Destination)
    TextView origin_destination;

    @InjectView(R.id.entryNo)
    TextView entryNo;

    @InjectView(R.id.label_entryNo)
    TextView labelEntryNo;

    @InjectView(R.id.stationlog)
    TextView stationTextView;
    /**
     * These are created in onCreate. The bus is registered only between onResume and onPause.
     */
    protected EventBus eventBus;
    protected ReportStorage dao;
    protected ReportSyncService syncService;
    protected Notifier notifier;
    /**
     * Application context. It is used only to fetch the localized type labels that bindValues
     * compares against.
     */
    private Context ctx;
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        // Injection needs the inflated layout, so it must follow setContentView. A view id missing
        // from activity_report_detail fails here.
        ButterKnife.inject(this);
        ctx = getApplicationContext();

        // Without this extra, report is null and bindValues fails on first use.
        report = (Report) getIntent().getSerializableExtra(EXTRA_REPORT);
        eventBus = EventBus.getDefault();
        dao = new EventBusReportDao(eventBus, new ReportDao(this));
        syncService = ReportSyncService.getInstance();
        notifier = new VibratorNotifier((Vibrator) getSystemService(VIBRATOR_SERVICE));
        // The swipe layout is found by hand, not injected, and this activity handles its refresh
        // gesture.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.detailLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        setupActionBar();
        setupShowcase();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registering before bindValues lets events for this report arrive while the screen is
        // visible. onPause unregisters, so no events arrive in the background.
        eventBus.register(this);
        bindValues();
    }
    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }
    /**
     * Fills the views from report and sets visibility by report kind and type. It runs again on
     * each resume and update, so visibility left by an earlier pass carries over wherever a branch
     * does not set it.
     */
    protected void bindValues() {
        ViewUtils.displayShipmentNumber(this, shipmentNumber, report.getShipmentId());
        // Date and time are formatted separately from the same timestamp, each with the device's
        // locale format.
        date.setText(DateFormat.getDateFormat(this).format(report.getTimestamp()));
        time.setText(DateFormat.getTimeFormat(this).format(report.getTimestamp()));
        if(!report.isRoad()){
            consignee.setText(report.getConsignee());
            notes.setText(report.getNotes());
            name.setText(report.getName());
            labelForConsignee.setText(ViewUtils.getCounterpartLabelAsString(this, report));
            dueTo.setText(ViewUtils.getReportDueToAsString(this, report));
            location.setText(report.getLocation());
            type.setText(ViewUtils.getReportTypeAsString(this, report));
            entryNo.setText(report.getCustoms());
            System.out.println(report.getCustoms());

            // The branch is chosen by comparing the displayed type text with the localized
            // arrival, departure and clearance labels. It therefore depends on
            // getReportTypeAsString returning exactly those strings.
            if(type.getText().toString().equals(ctx.getString(R.string.label_arrival)) || type.getText().toString().equals(ctx.getString(R.string.label_departure))){

                // InputActivity stores the station as "Origin" or "Destination"; anything but
                // "Origin" yields "Destination". Location and its label keep their earlier
                // visibility in this branch.
                if(InputActivity.ORIGIN.equals(report.getStation())){
                    origin_destination.setText("Origin");
                }
                else {
                    origin_destination.setText("Destination");
                }
                origin_destination.setVisibility(View.VISIBLE);
                stationTextView.setVisibility(View.VISIBLE);
                entryNo.setVisibility(View.GONE);
                labelEntryNo.setVisibility(View.GONE);
            }
            else if(type.getText().toString().equals(ctx.getString(R.string.label_clearance))){
                // For clearance, the stored station text is shown as it is, and the customs entry
                // number row becomes visible.
                origin_destination.setText(report.getStation());
                origin_destination.setVisibility(View.VISIBLE);
                stationTextView.setVisibility(View.VISIBLE);
                entryNo.setVisibility(View.VISIBLE);
                labelEntryNo.setVisibility(View.VISIBLE);
                labelForLocation.setVisibility(View.VISIBLE);
                location.setVisibility(View.VISIBLE);

            }
            else{
                // Other air/sea types hide the station, entry number and location rows.
                origin_destination.setVisibility(View.GONE);
                stationTextView.setVisibility(View.GONE);
                entryNo.setVisibility(View.GONE);
                labelEntryNo.setVisibility(View.GONE);
                labelForLocation.setVisibility(View.GONE);
                location.setVisibility(View.GONE);
            }
        }
        else{
            // Road reports hide most labels and clear the location and station text, so values
            // from an earlier pass do not linger.
            labelForType.setVisibility(View.GONE);
            labelForConsignee.setVisibility(View.GONE);
            labelForDueTo.setVisibility(View.GONE);
            labelYourName.setVisibility(View.GONE);
            stationTextView.setVisibility(View.GONE);
            labelForNotes.setVisibility(View.GONE);
            notes.setVisibility(View.GONE);
            labelForLocation.setVisibility(View.GONE);
            origin_destination.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
            location.setText("");
            origin_destination.setText("");
        }

        // Customs clearance shows its status label as "Reason"; every other type uses the
        // label_status string.
        if(report.getType() ==  Report.Type.CUSTOMS_CLEARANCE){
            labelStatus.setText("Reason");
        }else{
            labelStatus.setText(R.string.label_status);
        }
        // The due-to and consignee rows are shown only when their text is non-null and not equal
        // to the empty string. For road reports this method never sets that text.
        if(dueTo.getText() != null && !dueTo.getText().equals("")){
            labelForDueTo.setVisibility(View.VISIBLE);
            dueTo.setVisibility(View.VISIBLE);
        }else{
            labelForDueTo.setVisibility(View.GONE);
            dueTo.setVisibility(View.GONE);
        }
        if(consignee.getText() != null && !consignee.getText().equals("")){
            consignee.setVisibility(View.VISIBLE);
            labelForConsignee.setVisibility(View.VISIBLE);
        }else{
            consignee.setVisibility(View.GONE);
            labelForConsignee.setVisibility(View.GONE);
        }
        state.setText(ViewUtils.getReportStateAsString(this,report));
        // The bar works as a done/not-done mark: ERROR and FINISHED fill it to 100, and every
        // other status resets it to 0.
        switch (report.getStatus()) {
            case ERROR:
            case FINISHED:
                progressBar.setProgress(100);
                break;
            default:
                progressBar.setProgress(0);
                break;
        }
        // Syncing takes precedence over queued. Otherwise the text is taken from
        // status_descriptions by the status enum's ordinal, so that array must follow the enum's
        // declaration order; for example, the third constant reads entry 2.
        if (syncService.isSyncing(report)) {
            status.setText(getString(R.string.label_synchronizing));
        } else if (syncService.isQueued(report)) {
            status.setText(getString(R.string.label_queued));
        } else {
            status.setText(getResources().getStringArray(R.array.status_descriptions)[report.getStatus().ordinal()]);
        }
        System.out.println(report.getState());
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Bitmap logo = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
        // The logo is scaled to 250 by 63 pixels before it becomes the action bar logo, while the
        // up arrow stays off.
        BitmapDrawable scaledLogo = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(logo, 250, 63, true));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(scaledLogo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.delete:
                // Deletion asks first. Only the yes button deletes by id and finishes the screen;
                // no just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.delete_title)
                        .setMessage(R.string.delete_text)
                        .setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dao.delete(report.getId());
                                        finish();
                                    }
                                }).setNegativeButton(R.string.no, null)
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Reloads by id so the screen shows what storage holds rather than the intent's copy, then
     * rebinds.
     */
    void update() {
        report = dao.get(report.getId());
        bindValues();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_detail, menu);
        // Because of this call, the report is refreshed from storage whenever the menu is created,
        // replacing the copy read in onCreate.
        update();
        return true;
    }
    @Override
    public void onRefresh() {
        // Queues the report for sync, then rebinds so the status reads queued or synchronizing at
        // once.
        syncService.queue(report);
        update();
        // The spinner is hidden after 4000 ms, as on the main screen.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 4000);
    }


    /**
     * EventBus calls onEventMainThread methods on the main thread, so views can be touched here.
     * Only events for this report's id trigger a reload.
     */
    public void onEventMainThread(ReportUpdatedEvent event) {
        if (event.getReportId() == report.getId()) {
            update();
        }
    }
    /**
     * The boxed id is unboxed for the comparison. A sent event only vibrates success and does not
     * rebind.
     */
    public void onEventMainThread(ReportSentEvent event) {
        if (event.getReportId().longValue() == report.getId()) {
            notifier.notifySuccess();
        }
    }
    public void onEventMainThread(SynchronizationFailedEvent event) {
        if (event.getReportId().longValue() == report.getId()) {
            notifier.notifyFailure();
        }
    }
    /**
     * Builds an intro overlay. singleShot keys it by the given id, so it appears only the first
     * time for that id.
     */
    private void setupShowcase() {
        ShowcaseView showcaseView = new ShowcaseView.Builder(this)
                .setTarget(new PointTarget(0, 100000))
                .setContentTitle(R.string.showcase_report_detail_title)
                .setContentText(R.string.showcase_report_detail)
                .hideOnTouchOutside()
                .singleShot(189473894)
                .build();
        showcaseView.setBackgroundColor(0xB5000000);
        Button button = (Button) showcaseView.findViewById(R.id.showcase_button);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        // Moves the dismiss button to the left edge by adding the left rule and clearing the right
        // rule with 0.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        button.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty full-width ImageView is added to the overlay.
        showcaseView.addView(new ImageView(this), lps);
    }
}
