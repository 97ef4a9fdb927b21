/*
 * Collects one shipment status report, adapts the form to the report's transport mode and the
 * user's role, validates it and stores it. onCreate restores or receives the Report and User,
 * shows or hides field groups for road, customs clearance agent, consolidation agent or
 * pickup/delivery, and wires the pickers, photo buttons and name autocompletion. Choosing a type
 * toggle fills the state spinner and changes which validation rules apply. On submit the validator
 * runs; on success the form is copied into the report and a confirmation dialog opens, whose
 * positive button inserts the report and finishes the activity.
 */
package net.draberix.de.pod;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.google.common.base.CharMatcher;
import com.google.common.base.Optional;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.EventBusReportDao;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.ReportStorage;
import net.draberix.de.pod.model.User;
import net.draberix.de.pod.model.dao.ReportDao;
import net.draberix.de.pod.util.CheckRequired;
import net.draberix.de.pod.util.DateFormatRule;
import net.draberix.de.pod.util.NoDefaultSpinner;
import net.draberix.de.pod.util.SpinnerPositionNotEquals;
import net.draberix.de.pod.util.ViewUtils;

/**
 * InputActivity for entering a new delivery (status)
 */
public class InputActivity extends AppCompatActivity implements
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, Validator.ValidationListener, DialogInterface.OnClickListener {

    
    public static final String EXTRA_REPORT = "report";
    public static final int OFFSET_CUSTOMS_CLEARANCE_STATE = 21;
    public static final String EXTRA_ROLE = "role";
    public static final int SHOWCASE_ROAD_SHIPMENT_SCANNED = 189473892;
    public static final int SHOWCASE_AIRSEA_SHIPMENT_SCANNED = 189473893;
    /**
     * The scan code (1) and photo code (1337) must stay distinct, because onActivityResult decides
     * which result it is handling by comparing against these two values.
     */
    public static final int SCAN_CODE_REQUEST = 1;
    public static final String TAG_CONFIRMATION_DIALOG = "confirm_report_details";
    private static final String TAG_TIME_PICKER = "timePicker";
    private static final String TAG_DATE_PICKER = "datePicker";

    /**
     * Compared by equals with the user's station, and stored through stationString as the report's
     * station value.
     */
    protected static final String ORIGIN = "Origin";
    protected static final String DESTINATION = "Destination";
    public static final int TAKE_PHOTO_REQUEST = 1337;
    @InjectView(R.id.labelForStation)
    TextView labelForStation;
    @InjectView(R.id.labelForType)
    TextView labelForType;
    @InjectView(R.id.labelForStatus)
    TextView labelForStatus;
    @InjectView(R.id.label_station_status)
    TextView labelStationStatus;
    @InjectView(R.id.pod)
    TextView pod;
    @InjectView(R.id.label_sender_or_recipient)
    TextView label_sender_or_recipient;
    @InjectView(R.id.label_location)
    TextView label_location;
    @InjectView(R.id.label_your_name)
    TextView label_your_name;
    @InjectView(R.id.label_notes)
    TextView label_notes;
    @InjectView(R.id.labelForDueTo)
    TextView labelForDueTo;
    @InjectView(R.id.label_customs_entry)
    TextView labelCustoms;
    @InjectView(R.id.form_custom_entry)
    EditText formCustoms;
    @Required(order = 1)
    @InjectView(R.id.shipment_number)
    EditText shipmentNumberEditText;
    @InjectView(R.id.station_status)
    EditText stationStatus;
    @InjectView(R.id.camerabutton)
    ImageButton cameraButton;
    @InjectView(R.id.clearbutton)
    ImageButton clearButton;
    @Required(order = 1)
    @InjectView(R.id.consignee_name)
    AutoCompleteTextView consigneeNameEditText;
    @Required(order = 1)
    @InjectView(R.id.date_text_view)
    EditText dateEditText;
    @Required(order = 1)
    @InjectView(R.id.time_text_view)
    EditText timeEditText;
    @Required(order = 1)
    @InjectView(R.id.your_name_edit_text)
    EditText myNameEditText;
    @InjectView(R.id.notes_text_view)
    EditText notesEditText;
    @InjectView(R.id.state_spinner)
    NoDefaultSpinner stateSpinner;
    @InjectView(R.id.dueto_spinner)
    NoDefaultSpinner dueToSpinner;
    @InjectView(R.id.radio_clearance)
    ToggleButton customsToggleButton;
    @InjectView(R.id.radio_delivered)
    ToggleButton deliveredToggleButton;
    @InjectView(R.id.radio_not_delivered)
    ToggleButton notDeliveredToggleButton;
    @InjectView(R.id.radio_refused)
    ToggleButton refusedToggleButton;
    @InjectView(R.id.radio_pickup)
    ToggleButton pickupToggleButton;
    @InjectView(R.id.radio_delivery)
    ToggleButton deliveryToggleButton;
    @InjectView(R.id.radio_arrival)
    ToggleButton arrivalToggleButton;
    @InjectView(R.id.radio_departure)
    ToggleButton departureToggleButton;
    @InjectView(R.id.stationRadioGroup)
    RadioGroup stationRadioGroup;
    @InjectView(R.id.typeRadioGroup)
    RadioGroup typeRadioGroup;
    @InjectView(R.id.destination)
    ToggleButton destinationToggleButton;
    @InjectView(R.id.origin)
    ToggleButton originToggleButton;
    @Required(order = 1)
    @InjectView(R.id.location_edit_text)
    EditText locationEditText;
    @InjectView(R.id.button_scan_entry)
    FloatingActionButton buttonScanEntry;
    /**
     * Keeps at most one toggle of a group checked. The radio group reports the checked id, and
     * this listener mirrors that id onto each child's own checked state.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup rg, int checkedId) {
            // Example: with children pickup, delivery and arrival and checkedId equal to
            // delivery's id, pickup and arrival are unchecked and delivery is checked. Every child
            // must be a ToggleButton or the cast throws ClassCastException.
            for (int i = 0; i < rg.getChildCount(); i++) {
                final ToggleButton view = (ToggleButton) rg.getChildAt(i);
                view.setChecked(view.getId() == checkedId);
            }
        }
    };
    /**
     * Written only by isDateValid. It is true when the chosen day lies before today, and onTimeSet
     * skips its check against the current time while it is true.
     */
    private Boolean dayInPast = false;
    /**
     * The current moment as last read by isDateValid or by a dialog button; it serves as "now"
     * when calendar is compared against it.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * This field is static, so its value outlives the activity. The road and pickup/delivery
     * branches of onCreate reset it; for the agent roles it keeps its value until their branch or a
     * station tap assigns it again. bindData stores it in the report as is.
     */
    private static String stationString;
    /**
     * Used only in road mode, so that the date field's focus listener is installed at most once.
     */
    private Boolean dateFocusListenerSet = false;
    /**
     * Kept in a field so that onDestroy can cancel the name loading.
     */
    private AsyncTask<Object, Integer, ArrayAdapter<CharSequence>> loadNamesTask;
    /**
     * Holds the chosen date and time. The pickers open with its values, onDateSet and onTimeSet
     * write into it, and bindData stores it as the report's timestamp.
     */
    private Calendar calendar;
    private User user;
    private Notifier notifier;
    /**
     * An EventBusReportDao that wraps ReportDao. It supplies the previous names for autocompletion
     * and performs the final insert.
     */
    private ReportStorage dao;
    private Validator validator;
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    /**
     * The report being edited. It survives recreation through onSaveInstanceState and is passed to
     * the confirmation dialog.
     */
    private Report report;
    /**
     * Set just before finish after a successful insert, so that onDestroy keeps the photo file the
     * stored report points to.
     */
    private boolean submitted = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.input, menu);
        // Returning true displays the menu; its submit action is handled in onOptionsItemSelected.
        return true;
    }

    
    /**
     * Fills location and name from the report, fills the date and time fields with the current
     * moment, and shows the shipment number. It reads dateFormat and timeFormat, so onCreate may
     * call it only after those are assigned.
     */
    private void setupDefaults() {
        final Date now = Calendar.getInstance().getTime();
        locationEditText.setText(this.report.getLocation());
        myNameEditText.setText(this.report.getName());
        //setting up default to calendar day and time Hours and minutes
        dateEditText.setText(dateFormat.format(now));
        timeEditText.setText(timeFormat.format(now));
        ViewUtils.displayShipmentNumber(this, shipmentNumberEditText, this.report.getShipmentId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        /*Injects the annotated views*/
        ButterKnife.inject(this);
        this.dao = new EventBusReportDao(EventBus.getDefault(), new ReportDao(this));
        this.notifier = new VibratorNotifier((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));

        // A saved report takes precedence over the intent extra, so a recreated activity keeps
        // values such as the photo path and the type. If neither is present, getReport returns a
        // new Report.
        report = savedInstanceState != null ? (Report) savedInstanceState.getSerializable(EXTRA_REPORT) : getReport();
        // The air/sea branches below and initValidator call user.hasRole, and the agent branches
        // call user.getStation, so an air/sea report needs this extra to be present.
        user = (User) getIntent().getSerializableExtra(EXTRA_ROLE);

        // Road reports hide the name, location, station, notes, consignee and due-to fields. The
        // only type toggles left are delivered, not delivered and refused, and the state spinner
        // stays disabled until one of those three toggles loads its state list.
        if (report.isRoad()) { 
            // Settings for road type
            
            /*Changing Labels and Fields for type road  */
                consigneeNameEditText.setHint(R.string.hint_recipient);
                label_sender_or_recipient.setText(R.string.label_recipient);
                myNameEditText.setVisibility(View.GONE);
                label_your_name.setVisibility(View.GONE);
                pickupToggleButton.setVisibility(View.GONE);
                deliveryToggleButton.setVisibility(View.GONE);
                arrivalToggleButton.setVisibility(View.GONE);
                departureToggleButton.setVisibility(View.GONE);
                label_location.setVisibility(View.GONE);
                locationEditText.setVisibility(View.GONE);
                destinationToggleButton.setVisibility(View.GONE);
                originToggleButton.setVisibility(View.GONE);
                labelForStation.setVisibility(View.GONE);
                label_notes.setVisibility(View.GONE);
                notesEditText.setVisibility(View.GONE);
                consigneeNameEditText.setVisibility(View.GONE);
                dueToSpinner.setVisibility(View.GONE);
                labelForDueTo.setVisibility(View.GONE);
                label_sender_or_recipient.setVisibility(View.GONE);
                typeRadioGroup.setOrientation(LinearLayout.VERTICAL);
                // Road reports have no station.
                stationString = null;

                // The spinner is disabled right after this, so this resource list is only
                // displayed and cannot be picked from until a road toggle replaces it with a
                // MapAdapter.
                setAdapter(R.array.road_state_keys);
            // disable road state spinner
            stateSpinner.setEnabled(false);
            // disable customs button
            customsToggleButton.setVisibility(View.GONE);

        } else {
        	// Settings for air sea type
        	
        	showKeyboard();
        	// As in the road branch, this list stays unselectable until a type toggle calls
        	// onTypeSelected, which swaps in a MapAdapter and enables the spinner.
        	setAdapter(R.array.airsea_states_values);
        	// disable state spinner until a type is chosen
        	stateSpinner.setEnabled(false);

            // Hide road specific toggle buttons.
            deliveredToggleButton.setVisibility(View.GONE);
            notDeliveredToggleButton.setVisibility(View.GONE);
            refusedToggleButton.setVisibility(View.GONE);

            // Within this branch, the GONE calls on the station status pair come after the VISIBLE
            // calls, so the pair ends up hidden. setVisibilityOfCustoms shows it again once the
            // clearance toggle is chosen.
            if (isCustomsClearance()) {  // check if the customs clearance is the Role
                customsToggleButton.setVisibility(View.VISIBLE); // shows the customs clearance button
                pickupToggleButton.setVisibility(View.GONE); //hide the pickup button field
                deliveryToggleButton.setVisibility(View.GONE); //hide the delivery button field
                arrivalToggleButton.setVisibility(View.VISIBLE); // set visible the arrival button field
                departureToggleButton.setVisibility(View.VISIBLE);//set visible the departure button field
                label_location.setVisibility(View.VISIBLE); //set visible the location label
                locationEditText.setVisibility(View.VISIBLE); //set visible the location field
                stationStatus.setVisibility(View.VISIBLE);    //set visible the station status field
                labelStationStatus.setVisibility(View.VISIBLE); //set visible the station status label

                stationStatus.setVisibility(View.GONE); //hide the station status field
                labelStationStatus.setVisibility(View.GONE); //hide the station status label
            // Setting radio buttons and status based on origin or destination
                destinationToggleButton.setVisibility(View.VISIBLE);
            originToggleButton.setVisibility(View.VISIBLE);
            labelForStation.setVisibility(View.VISIBLE);
            label_sender_or_recipient.setText(R.string.label_sender_or_recipient);
                // A station preset on the user preselects the matching toggle and sets
                // stationString. The status text follows the station: export declaration at the
                // origin, customs clearance at the destination. A null or any other value leaves
                // both toggles unchecked.
                if (user.getStation() != null) {
                    if (user.getStation().equals(ORIGIN)) {
                        originToggleButton.setChecked(true);
                        stationRadioGroup.check(R.id.origin);
                        stationString = ORIGIN;
                        stationStatus.setText("Declare Goods for Export");

                    } else if (user.getStation().equals(DESTINATION)) {
                        destinationToggleButton.setChecked(true);
                        stationRadioGroup.check(R.id.destination);
                        stationString = DESTINATION;
                        stationStatus.setText("Customs Clearance");
                    }
                }

            } else if (isConsolAgent()) {
            	
            // Consolidation agent settings
                // departure or arrival option is available here
            customsToggleButton.setVisibility(View.GONE);
            pickupToggleButton.setVisibility(View.GONE);
            deliveryToggleButton.setVisibility(View.GONE);
            arrivalToggleButton.setVisibility(View.VISIBLE);
            departureToggleButton.setVisibility(View.VISIBLE);
            label_location.setVisibility(View.VISIBLE);
            locationEditText.setVisibility(View.VISIBLE);
            stationStatus.setVisibility(View.VISIBLE);
            labelStationStatus.setVisibility(View.VISIBLE);
            stationStatus.setVisibility(View.GONE);
            labelStationStatus.setVisibility(View.GONE);
            destinationToggleButton.setVisibility(View.VISIBLE);
            originToggleButton.setVisibility(View.VISIBLE);
            labelForStation.setVisibility(View.VISIBLE);
            label_sender_or_recipient.setText(R.string.label_sender_or_recipient);
                if (user.getStation() != null) {
                    if (user.getStation().equals(ORIGIN)) {
                        originToggleButton.setChecked(true);
                        stationRadioGroup.check(R.id.origin);
                        stationString = ORIGIN;
                        stationStatus.setText("Declare Goods for Export");
                    } else if (user.getStation().equals(DESTINATION)) {
                        destinationToggleButton.setChecked(true);
                        stationRadioGroup.check(R.id.destination);
                        stationString = DESTINATION;
                        stationStatus.setText("Customs Clearance");
                    }
                }
            }else {
            // Settings for pickup and delivery
                pickupToggleButton.setVisibility(View.VISIBLE);
            deliveryToggleButton.setVisibility(View.VISIBLE);
            arrivalToggleButton.setVisibility(View.GONE);
            departureToggleButton.setVisibility(View.GONE);
            label_location.setVisibility(View.GONE);
            locationEditText.setVisibility(View.GONE);
            destinationToggleButton.setVisibility(View.GONE);
            originToggleButton.setVisibility(View.GONE);
            labelForStation.setVisibility(View.GONE);
            stationString = "";
            customsToggleButton.setVisibility(View.GONE);
            stationStatus.setVisibility(View.GONE);
            labelStationStatus.setVisibility(View.GONE);
            label_sender_or_recipient.setText(R.string.label_name_shipper);
            }
            	
        }
        // The clear button is visible only while a photo path is set (see update), so getPhotoPath
        // is non-null here. The file is deleted before the path is dropped, because nothing else
        // holds the path afterwards.
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(InputActivity.this.report.getPhotoPath()).delete();
                InputActivity.this.report.setPhotoPath(null);
                update();
            }
        });
        // The path is stored in the report before the camera starts, so a cancelled capture, the
        // clear button or onDestroy can later delete the file through it.
        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // The shipment id is the temp-file prefix. File.createTempFile requires a
                    // prefix of at least three characters and throws IllegalArgumentException
                    // otherwise, and the catch below handles only IOException.
                    File photo = File.createTempFile(report.getShipmentId(), ".jpg", dir);
                    report.setPhotoPath(photo.getAbsolutePath());
                    // The authority is the package name followed by ".provider", and it must match
                    // a FileProvider declared for the app. The resulting content URI is passed as
                    // EXTRA_OUTPUT so the camera writes its image into this file.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photo);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
                    startActivityForResult(intent.putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), TAKE_PHOTO_REQUEST);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs before the pickers are set up, so the photo label and the clear button match a
        // restored report's photo path right away.
        update();
        /*DateFormatter according to mobile device settings*/
        dateFormat = android.text.format.DateFormat.getDateFormat(this);
        timeFormat = android.text.format.DateFormat.getTimeFormat(this);
        // Starts at the current moment, close to the time setupDefaults writes into the fields, so
        // an untouched form submits roughly the moment the screen opened.
        calendar = Calendar.getInstance();
        /*Setting Calendar to current date*/
        calendar.setTime(new Date());
        /*Any editor action on the notes field submits the report*/
        notesEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                submit();
                return true;
            }
        });

        /*Keeps only one toggle button of the type group checked*/
        typeRadioGroup.setOnCheckedChangeListener(ToggleListener);
        /*Loads previously used names for autocompletion*/
        final ArrayAdapter<CharSequence> nameAutocompletionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);
        // doInBackground fills the adapter off the main thread, and onPostExecute attaches it to
        // the consignee field on the main thread. @TargetApi(11) is there because
        // ArrayAdapter.addAll with a collection exists only from API 11.
        this.loadNamesTask = new AsyncTask<Object, Integer, ArrayAdapter<CharSequence>>() {
            @Override
            @TargetApi(11)
            protected ArrayAdapter<CharSequence> doInBackground(Object... params) {
                nameAutocompletionAdapter.addAll(dao.listPreviousNames());
                nameAutocompletionAdapter.notifyDataSetChanged();
                return nameAutocompletionAdapter;
            }
            @Override
            protected void onPostExecute(ArrayAdapter<CharSequence> result) {
                consigneeNameEditText.setAdapter(nameAutocompletionAdapter);
            }
        }.execute();
        /*Setting up date and time pickers*/
        if (!report.isRoad()) {
            timeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showTimePickerDialog();
                    }
                }
            });
            dateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showDatePickerDialog();
                    }
                }
            });
        }
        else { //Checking if report is in status ROAD
            timeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showTimePickerDialog();
                        if (!dateFocusListenerSet) {
                            // In road mode the date field first opens its picker on click only.
                            // The first time or date interaction also installs a focus listener,
                            // and dateFocusListenerSet keeps it from being installed twice.
                            dateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        showDatePickerDialog();
                                    }
                                }
                            });
                            dateFocusListenerSet = true;
                        }
                    }
                }
            });
            dateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickerDialog();
                    if (!dateFocusListenerSet) {
                        dateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    showDatePickerDialog();
                                }
                            }
                        });
                        dateFocusListenerSet = true;
                    }
                }
            });
        }
        dateEditText.setKeyListener(null); //Content of textfield can only be changed by the pickers
        timeEditText.setKeyListener(null);
        // Every selection clears the status error, re-evaluates the due-to field, and then copies
        // the chosen state into the report.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	//Call onStatusSelected to change input fields dependant on selected view
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onStatusSelected();
                // The cast requires the spinner's current adapter to return Report.State items.
                // The resource-backed lists set in onCreate hold text, which is one reason the
                // spinner stays disabled until a MapAdapter replaces them.
                report.setState((Report.State)stateSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }
        });

        // setupDefaults needs the date formats set above, and initValidator must run before
        // updateDueToField, which adds rules to or removes rules from the validator that
        // initValidator creates.
        setupActionBar();
        setupShowcase();
        setupDefaults();
        initValidator();
        updateDueToField();
    }

    
    @Override
    protected void onDestroy() {
        // Cancelling stops the name loader from attaching its adapter after the activity is gone.
        loadNamesTask.cancel(true);
        // isFinishing is false when the activity is only recreated, so the photo survives a
        // rotation. After a submit the stored report refers to the file, so the submitted flag
        // keeps it as well.
        if(isFinishing() && report.getPhotoPath() != null && !submitted) {
            Log.d("InputActivity", "Delete temporary photo: " + report.getPhotoPath());
            new File(report.getPhotoPath()).delete();
        }
        super.onDestroy();
    }
    
    /**
     * @return true if the user has been logged in as a consolidation agent
     */
    private boolean isConsolAgent() {
    	// Both role checks test isAirSea first, so for a road report the user is never consulted
    	// here.
    	return report.isAirSea() && user.hasRole("ca");
    }
    
    /**
     * @return true if the user has been logged in as a customs clearance agent
     */
    private boolean isCustomsClearance() {
    	return report.isAirSea() && user.hasRole("cc");
    }

    /*Returns the report passed with the intent or a new one*/
    private Report getReport() {
        // fromNullable turns a missing extra into an absent Optional, and the else branch then
        // supplies an empty Report.
        Optional<Report> optional = Optional.fromNullable((Report)getIntent().getSerializableExtra(EXTRA_REPORT));
        if(optional.isPresent()) {
            return optional.get();
        } else {
            return new Report();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this entry back in preference to the intent extra.
        outState.putSerializable(EXTRA_REPORT, report);
    }

    //Adding the scaled logo to the action bar
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The logo drawable must be a BitmapDrawable for this cast to succeed. It is scaled with
        // filtering to 250 by 63 pixels before being set on the action bar.
        Bitmap logo = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.logo)).getBitmap();
        BitmapDrawable scaledLogo = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(logo, 250, 63, true));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(scaledLogo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
    }
    /*Shows a one-time description of the input screen for road or air/sea reports*/
    private void setupShowcase() {
        ShowcaseView showcaseView;
        // The road and air/sea explanations use different singleShot ids, 1 and 2, so each is
        // shown at most once and the two are tracked separately.
        if (report.isRoad()) {
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new PointTarget(0, 100000))
                    .setContentTitle(R.string.showcase_road_title)
                    .setContentText(R.string.showcase_road)
                    .hideOnTouchOutside()
                    .singleShot(1L)
                    .build();
        } else {
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new PointTarget(0, 100000))
                    .setContentTitle(R.string.showcase_airsea_title)
                    .setContentText(R.string.showcase_airsea)
                    .hideOnTouchOutside()
                    .singleShot(2L)
                    .build();
        }
        showcaseView.setBackgroundColor(0xb5000000);
    }

    public void onScanButtonClicked(View view) {
        // The result comes back to onActivityResult under SCAN_CODE_REQUEST.
        startActivityForResult(new Intent(this, ScanActivity.class), SCAN_CODE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SCAN_CODE_REQUEST) {
            switch (resultCode) {
                case RESULT_OK:
                    // The scanned entry number goes both into the customs field and into the
                    // report. setError(null) removes any failure message left on the field by an
                    // earlier validation.
                    String entryNumber = data.getStringExtra(ScanActivity.EXTRA_RESULT);
                    // strip leading zeros from 26 character codes
                    if (entryNumber.length() == 26) {
                        // Only codes of exactly 26 characters are trimmed. For example, a
                        // 26-character code starting "0007" becomes a 23-character code starting
                        // "7"; a 25-character code keeps its zeros.
                        entryNumber = CharMatcher.is('0').trimLeadingFrom(entryNumber);
                    }
                    formCustoms.setError(null);
                    formCustoms.setText(entryNumber);
                    report.setCustoms(entryNumber);
                    break;
                case RESULT_CANCELED:
                    Toast.makeText(this, R.string.toast_scan_cancelled, Toast.LENGTH_SHORT).show();
                    break;
                // These two result codes are defined by ScanActivity. They are reported as a
                // short-lived toast for a scan error and as a modal dialog for a camera error.
                case ScanActivity.RESULT_SCAN_ERROR:
                    Toast.makeText(this, R.string.toast_scan_error, Toast.LENGTH_LONG).show();
                    break;
                case ScanActivity.RESULT_CAMERA_ERROR:
                    new AlertDialog.Builder(this)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(getString(R.string.error_opening_camera))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST) {
            switch (resultCode) {
                // The camera has written the file whose path was stored before launch, so update
                // only needs to show the digitized label and the clear button.
                case RESULT_OK:
                    update();
                    break;
                case RESULT_CANCELED:
                    // On cancel the empty file is deleted and the path cleared; update() then hides
                    // the clear button.
                    new File(report.getPhotoPath()).delete();
                    report.setPhotoPath(null);
                    update();
                    break;
            }
        }
    }
	/*Shows the time picker with the hour and minute of the calendar*/
    private void showTimePickerDialog() {
        // The picker opens with the calendar's current hour and minute, so reopening it shows the
        // last accepted or reset time. The 12- or 24-hour mode follows the device setting.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar
                .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(this));
        timePickerDialog.show(getSupportFragmentManager(), TAG_TIME_PICKER);
    }
/*Shows the date picker with the year, month and day of the calendar*/
    private void showDatePickerDialog() {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getSupportFragmentManager(), TAG_DATE_PICKER);
    }

    @Override
    public void onValidationSucceeded() {
        try {
            // bindData runs before the notes length check, so the report already holds the form
            // values even when the length alert is shown instead of the confirmation dialog.
            bindData();
            /*notes are limited to 255 characters*/
            if (this.notesEditText.getText().length() <= 255) {
                    showConfirmationDialog();
                } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.timeTitle)
                        .setMessage(R.string.notes_error)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }})
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

        } catch (ParseException pe) {
            Log.e("InputActivity.Validator", "Parse exception");
        }
    }


    @Override
    public void onValidationFailed(View view, Rule<?> failedRule) {
        // The notifier is a VibratorNotifier, so every failed rule gives haptic feedback before
        // its message is shown.
        notifier.notifyFailure();
        /*Shows the failure message on the view or on the label belonging to it*/
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            textView.setError(failedRule.getFailureMessage());
            textView.requestFocus();
        } else if (view instanceof Spinner) {
            if (view == stateSpinner) {
                labelForStatus.setError(failedRule.getFailureMessage());
                labelForStatus.requestFocus();
            } else if (view == dueToSpinner) {
                labelForDueTo.setError(failedRule.getFailureMessage());
                labelForDueTo.requestFocus();
            }
        } else if (view instanceof  RadioGroup) {
            if (view == stationRadioGroup) {
                labelForStation.setError(failedRule.getFailureMessage());
                labelForStation.requestFocus();
            } else if (view == typeRadioGroup) {
                labelForType.setError(failedRule.getFailureMessage());
                labelForType.requestFocus();
            }
        }
    }
    /*Sets up the validation rules of the form*/
    private void initValidator() {
        validator = new Validator(this);
        validator.setValidationListener(this);
        // The station and customs-entry rules exist only for the two agent roles. Other forms
        // validate the @Required fields, the date, the type, and the state and due-to rules that
        // are added later.
        if (isCustomsClearance() || isConsolAgent()) {
                validator.put(stationRadioGroup, new CheckRequired("Please select a station"));
                validator.put(formCustoms, new IfVisible(
                        Rules.required(getString(R.string.VALIDATION_ERROR_CUSTOMS_ENTRY_NUMBER), true)));
            }
        validator.put(dateEditText, new DateFormatRule("Date is incorrect", dateFormat));
        // The type group has a rule for every role, so no report can be submitted before a type
        // toggle is chosen.
        validator.put(typeRadioGroup, new CheckRequired("Please select a type"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this screen and leaves this one.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_submit:
                submit();
                break;
            default:
                return false;
        }
        // Handled items continue to the superclass; unknown items return false without calling it.
        return super.onOptionsItemSelected(item);
    }
    void submit() {
        // Checks every rule registered so far and answers through onValidationSucceeded or
        // onValidationFailed.
        validator.validate();
    }
    /*Copies the form input into the report*/
    private void bindData() throws ParseException {
        report.setConsignee(consigneeNameEditText.getText().toString());
        report.setStation(stationString);
        report.setCustoms(formCustoms.getText().toString());
        report.setName(myNameEditText.getText().toString());
        report.setNotes(notesEditText.getText().toString());
        // The timestamp comes from the calendar, not from the date and time text, so only values
        // accepted by the pickers are stored.
        report.setTimestamp(calendar.getTime());
        // nextInt(Integer.MAX_VALUE) yields a value from 0 to 2147483646, drawn again on every
        // successful validation.
        report.setLocalId(new Random().nextInt(Integer.MAX_VALUE));
        report.setState((Report.State)stateSpinner.getSelectedItem());
        // Road reports are always stored as deliveries, whatever type the report held before.
        if (report.isRoad()) {
            report.setType(Report.Type.DELIVERY);
        }
        // A hidden location field stores null rather than its leftover text.
        if (locationEditText.getVisibility() == View.VISIBLE) {
        	report.setLocation(locationEditText.getText().toString());
        } else {
        	report.setLocation(null);
        }
        // Read due to value in case it is available.
        if (dueToSpinner.getVisibility() == View.VISIBLE    && dueToSpinner.getSelectedItemPosition() >= 0) {
        	report.setDueTo(Report.DueTo.values()[dueToSpinner.getSelectedItemPosition()]);
        } else {
        	report.setDueTo(null);
        }
    }

    /*Asks the user to confirm the shipping data*/
    private void showConfirmationDialog() {
        final ReportSubmitConfirmationDialog dialog = new ReportSubmitConfirmationDialog();
        Bundle arguments = new Bundle();
        // The dialog receives the report as bindData left it, together with the user.
        arguments.putSerializable(EXTRA_REPORT, report);
        arguments.putSerializable(ReportSubmitConfirmationDialog.EXTRA_USER, user);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), TAG_CONFIRMATION_DIALOG);
    }

    /**
     * Listener for submission of the data.
     *
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button stores the report; other buttons leave the form open as it was.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                onReportShouldBeSubmitted();
                break;
        }
    }
    /**
     * Toggle the screen views for entering the Customs information.
     * @param isVisible If true the custom information will be displayed,
     * 		otherwise the field will be hidden.
     */
    public void showCustoms(boolean isVisible)
    {
    	// Change visibility of the customs segment.
    	if (isVisible) {
            // Shows the customs label, the entry field and the scan button together, or hides all
            // three together.
            labelCustoms.setVisibility(View.VISIBLE);
            formCustoms.setVisibility(View.VISIBLE);
            buttonScanEntry.setVisibility(View.VISIBLE);
        } else {
            labelCustoms.setVisibility(View.GONE);
            formCustoms.setVisibility(View.GONE);
            buttonScanEntry.setVisibility(View.GONE);
        }
    }


    /*Switches the form between the customs clearance fields and the arrival/departure fields*/
    public void setVisibilityOfCustoms(boolean visibility) {
        // True hides the consignee name and shows the station status and the customs entry; false
        // does the reverse. Both branches enable the due-to spinner and its label.
        if (visibility) {
            stateSpinner.setPrompt(getResources().getString(R.string.prompt_reasons));
            showCustoms(true);
            stationStatus.setVisibility(View.VISIBLE);
            labelStationStatus.setVisibility(View.VISIBLE);
            consigneeNameEditText.setVisibility(View.GONE);
            label_sender_or_recipient.setVisibility(View.GONE);
            labelForStatus.setText(getResources().getString(R.string.label_status_customs));
            dueToSpinner.setEnabled(true);
            labelForDueTo.setEnabled(true);
        } else {
            stateSpinner.setPrompt(getResources().getString(R.string.prompt_status));
            showCustoms(false);
            consigneeNameEditText.setVisibility(View.VISIBLE);
            label_sender_or_recipient.setVisibility(View.VISIBLE);
            labelForStatus.setText(getResources().getString(R.string.label_status));
            stationStatus.setVisibility(View.GONE);
            labelStationStatus.setVisibility(View.GONE);
            dueToSpinner.setEnabled(true);
            labelForDueTo.setEnabled(true);
        }
    }

    /**
     * Shared click handler for every toggle. It first checks the clicked toggle in its parent
     * group, so each of these views must sit directly inside a RadioGroup. It clears the type
     * error for every toggle, station toggles included.
     */
    public void onRadioButtonClicked(View view) {
        ((RadioGroup) (view.getParent())).check(view.getId());
        ((ToggleButton) view).setChecked(true);
        labelForType.setError(null);
        switch (view.getId()) {
            // The station toggles are switched by hand, and the choice is kept in stationString
            // until bindData copies it into the report.
            case R.id.destination:
                this.destinationToggleButton.setChecked(true);
                this.originToggleButton.setChecked(false);
                stationString = DESTINATION;
                labelForStation.setError(null);
                stationStatus.setText("Customs Clearance");
                break;
            case R.id.origin:
                this.destinationToggleButton.setChecked(false);
                this.originToggleButton.setChecked(true);
                stationString = ORIGIN;
                labelForStation.setError(null);
                stationStatus.setText("Declare Goods for Export");
                break;
            // Pickup and delivery change only the type, keep the customs fields hidden, and let
            // onTypeSelected load the matching state list.
            case R.id.radio_pickup:
                showCustoms(false);
                report.setType(Report.Type.PICKUP);
                stateSpinner.setEnabled(true);
                onTypeSelected();
                break;
            case R.id.radio_delivery:
                showCustoms(false);
                report.setType(Report.Type.DELIVERY);
                stateSpinner.setEnabled(true);
                onTypeSelected();
                break;
            case R.id.radio_arrival:
                // When switching away from customs clearance, the spinners are given their own
                // current adapters again, which makes each spinner reset its selection state
                // before the new type's list is loaded.
                if (report.getType() == Report.Type.CUSTOMS_CLEARANCE) {
                    stateSpinner.setAdapter(stateSpinner.getAdapter());
                    dueToSpinner.setAdapter(dueToSpinner.getAdapter());
                }
                setVisibilityOfCustoms(false);
                report.setType(Report.Type.ARRIVAL);
                stateSpinner.setEnabled(true);
                onTypeSelected();
                break;
            case R.id.radio_departure:
                if (report.getType() == Report.Type.CUSTOMS_CLEARANCE) {
                    stateSpinner.setAdapter(stateSpinner.getAdapter());
                    dueToSpinner.setAdapter(dueToSpinner.getAdapter());
                }
                setVisibilityOfCustoms(false);
                report.setType(Report.Type.DEPARTURE);
                stateSpinner.setEnabled(true);
                onTypeSelected();
                break;
            case R.id.radio_clearance:
                // The same reset, in the opposite direction, when switching from arrival or
                // departure to customs clearance.
                if (report.getType() == Report.Type.DEPARTURE || report.getType() == Report.Type.ARRIVAL) {
                    stateSpinner.setAdapter(stateSpinner.getAdapter());
                    dueToSpinner.setAdapter(dueToSpinner.getAdapter());
                }
                setVisibilityOfCustoms(true);
                stateSpinner.setEnabled(true);
                report.setType(Report.Type.CUSTOMS_CLEARANCE);
                onTypeSelected();
                break;
            case R.id.radio_delivered:
                // The road toggles only swap the state list and open its dropdown right away. The
                // report type stays unchanged until bindData sets it to DELIVERY.
                setAdapter(ViewUtils.roadStatesDelivered);
                stateSpinner.setEnabled(true);
                stateSpinner.performClick();
                break;
            case R.id.radio_not_delivered:
                setAdapter(ViewUtils.roadStatesNotDelivered);
                stateSpinner.setEnabled(true);
                stateSpinner.performClick();
                break;
            case R.id.radio_refused:
                setAdapter(ViewUtils.roadStatesRefused);
                stateSpinner.setEnabled(true);
                stateSpinner.performClick();
                break;

        }
    }

    private void setAdapter(int resource) {
        // A resource id of 0 or below means no list, and the spinner keeps its current adapter.
        if (resource > 0) {
            final ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter
                    .createFromResource(this, resource, android.R.layout.simple_spinner_item);
            stateAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            stateSpinner.setAdapter(stateAdapter);
        }
    }

    @SuppressWarnings("unchecked")
    private void setAdapter(Map values) {
        // MapAdapter shows each map value as text and returns the map key as the item.
        stateSpinner.setAdapter(new MapAdapter(this, values));
    }
    /*Fills the state spinner with the states of the selected type*/
    private void onTypeSelected() {
        Map values = null;
        // Every caller sets report's type just before calling this, which the switch needs,
        // because switching on a null enum throws NullPointerException.
        switch (report.getType()) {
            case PICKUP:
                label_sender_or_recipient.setText(R.string.label_sender);
                consigneeNameEditText.setHint(R.string.hint_sender);
                values = ViewUtils.pickupStates;
                // INVALID_POSITION means nothing is chosen and this rule rejects it. A state is
                // therefore mandatory for every type except customs clearance, whose rule is
                // removed below.
                validator.put(stateSpinner, new SpinnerPositionNotEquals(getString(R.string.prompt_status), Spinner.INVALID_POSITION));
                break;
            case DELIVERY:
                label_sender_or_recipient.setText(R.string.label_recipient);
                consigneeNameEditText.setHint(R.string.hint_recipient);
                values = ViewUtils.deliveryStates;
                validator.put(stateSpinner, new SpinnerPositionNotEquals(getString(R.string.prompt_status), Spinner.INVALID_POSITION));
                break;
            case ARRIVAL:
                values =  ViewUtils.arrivalStates;
                validator.put(stateSpinner, new SpinnerPositionNotEquals(getString(R.string.prompt_status), Spinner.INVALID_POSITION));
                break;
            case DEPARTURE:
                values =  ViewUtils.departureStates;
                validator.put(stateSpinner, new SpinnerPositionNotEquals(getString(R.string.prompt_status), Spinner.INVALID_POSITION));
                break;
            case CUSTOMS_CLEARANCE:
                values =  ViewUtils.clearanceStates;
                // the state is not validated for customs clearance.
                validator.removeRulesFor(stateSpinner);
                break;
        }
        if (values != null) {
            // The previous position is carried over into the new list. For example, position 2
            // under pickup selects position 2 of the delivery list. With no earlier selection
            // (-1), the dropdown opens instead, except for customs clearance.
            int position = stateSpinner.getSelectedItemPosition();
            setAdapter(values);
            if (position != Spinner.INVALID_POSITION) {
                stateSpinner.setSelection(position);
            } else if (report.getType() != Report.Type.CUSTOMS_CLEARANCE) {
            	// open the status options unless customs clearance has been selected.
                stateSpinner.performClick();
            }

            labelForType.setError(null);
        }

    }
    /*Sets the soft input state of the window to hidden*/
    private void showKeyboard() {
        final Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    /**
     * Make the screen view correct in order to display the appropriate fields
     * 
     */

    private void onStatusSelected() {
        // Clears the status error and re-evaluates the due-to field. If the consignee name is
        // still empty, it also calls showKeyboard.
        labelForStatus.setError(null);
        updateDueToField();
        if (consigneeNameEditText.getText().toString().length() == 0) {
            showKeyboard();
        }
    }

    /**
     * Make the screen view correct in order to display the appropriate fields
     * corresponding to the user selection.
     */
    private void updateDueToField() {
        // Position 0 counts as no selection here, like -1. An arrival at position 0 disables the
        // due-to spinner and drops its rule; at position 1 the spinner is enabled and becomes
        // required. Customs clearance always enables it.
        if (report.getType() != Report.Type.CUSTOMS_CLEARANCE && stateSpinner.getSelectedItemPosition() <= 0) {
            dueToSpinner.setPrompt(null);
            dueToSpinner.setAdapter(dueToSpinner.getAdapter());
            validator.removeRulesFor(dueToSpinner);
            dueToSpinner.setEnabled(false);
            labelForDueTo.setEnabled(false);
        } else {
            dueToSpinner.setEnabled(true);
            labelForDueTo.setEnabled(true);
            validator.put(dueToSpinner, new SpinnerPositionNotEquals("Please fill in DueTo", Spinner.INVALID_POSITION));
        }
    }

    private void onReportShouldBeSubmitted() {
        // The entered time is set when the user confirms, separately from the timestamp chosen in
        // the pickers.
        report.setEntered(new Date());
        this.dao.insert(report);
        setResult(RESULT_OK);
        // Set before finish so that onDestroy, which runs afterwards, keeps the photo file.
        submitted = true;
        finish();
    }

    /*Shows whether a proof of delivery photo has been taken*/
    void update() {
        // A non-null photo path marks the proof of delivery as digitized, and the clear button is
        // shown only in that case.
        if (report.getPhotoPath() != null) {
            this.pod.setText(R.string.text_pod_digitized);
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.pod.setText(R.string.text_pod_not_digitized);
            this.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Hour and minute are written into the calendar before the check, so isDateValid tests the
        // combined date and time.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Short-circuit: when dayInPast is already true, isDateValid is not called again and the time
        // is accepted without comparing against now. Otherwise a moment at or after now opens the
        // error dialog, and the time text is left unchanged.
        if (!dayInPast && !isDateValid()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.timeTitle)
                    .setMessage(R.string.timeError)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog, int whichButton){
                            // Either dialog button resets the calendar to the current moment.
                            // Retry reopens the time picker with those values, while cancel moves
                            // focus on.
                            c = Calendar.getInstance();
                            calendar.setTime(c.getTime());
                            showTimePickerDialog();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    c = Calendar.getInstance();
                    calendar.setTime(c.getTime());
                    myNameEditText.requestFocus();
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        } else {
            timeEditText.setText(timeFormat.format(calendar.getTime()));
        }
        // This runs whether or not the error dialog opened, so focus moves to the name field in
        // both cases.
        myNameEditText.requestFocus();
        showKeyboard();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // This set call changes only year, month and day; the hour and minute chosen earlier are
        // kept.
        calendar.set(year, monthOfYear, dayOfMonth);
        if (isDateValid()) {
            dateEditText.setText(dateFormat.format(calendar.getTime()));
            // Focusing the time field opens the time picker through its focus listener, so the
            // date and the time are chosen one after the other.
            timeEditText.requestFocus();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.timeTitle)
                    .setMessage(R.string.timeError)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            c = Calendar.getInstance();
                            calendar.setTime(c.getTime());
                            showDatePickerDialog();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            c = Calendar.getInstance();
                            calendar.setTime(c.getTime());
                            myNameEditText.requestFocus();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /*
    Checks whether the selected date and time lie before now and remembers
    whether the selected day lies in the past*/
    private Boolean isDateValid() {
        // Side effect: refreshes c and sets dayInPast, which onTimeSet reads to decide whether a chosen
        // time needs checking at all.
        c = Calendar.getInstance();
        // Example: today is day 100; choosing day 99, or any earlier year, sets dayInPast to true,
        // while choosing day 100 or later sets it to false.
        dayInPast = calendar.get(Calendar.YEAR) < c.get(Calendar.YEAR) || calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) < c.get(Calendar.DAY_OF_YEAR);
        // Valid means strictly before now. At 14:00, a choice of today at 13:59 passes, while
        // today at 15:00 fails and opens the error dialog.
        return calendar.before(c);
    }

    /**
     * A spinner adapter built from a map: the keys are the items and the values are string
     * resource ids used as display text.
     */
    static class MapAdapter<A> extends BaseAdapter {
        private List<Integer> values;
        private List<A> keys;
        private LayoutInflater layoutInflater;

        MapAdapter(Context context, Map<A, Integer> values) {
            // Both lists are copied from the same map, so keys[i] pairs with values[i] as long as
            // the map's keySet and values iterate in the same order, as they do for HashMap,
            // LinkedHashMap and TreeMap.
            this.values = new ArrayList<>(values.values());
            this.keys = new ArrayList<>(values.keySet());
            this.layoutInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Object getItem(int position) {
            // The key is returned as the item, which is what the state spinner's listener casts to
            // Report.State.
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; callers identify items by position and key, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; only its text is replaced below.
            if (convertView == null) {
                convertView = layoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            TextView textView = (TextView) convertView;
            final Integer resId = values.get(position);
            // The Integer is unboxed to a resource id, so each map value must be a string resource
            // id; any other number makes setText throw.
            textView.setText(resId);
            return convertView;
        }
    }
}
