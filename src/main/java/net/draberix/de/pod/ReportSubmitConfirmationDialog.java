/*
 * Builds a confirmation dialog that summarises a report before it is submitted. The report and
 * user arrive as serialized fragment arguments; the layout is inflated and its views bound with
 * ButterKnife, then filled from the report. Row visibility is decided in layers that overwrite
 * each other: first by the user's role, then by null values, then by report type, then by road
 * reports and the trucker role, so the later steps win. Confirming forwards the click to the
 * hosting InputActivity, while cancelling just closes the dialog.
 */
package net.draberix.de.pod;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.model.User;
import net.draberix.de.pod.util.ViewUtils;

public class ReportSubmitConfirmationDialog extends DialogFragment {

    /**
     * Argument keys under which the caller must store a serializable Report and User before the
     * dialog is shown.
     */
    public static final String EXTRA_REPORT = "report";
    public static final String EXTRA_USER = "user";

    /**
     * These rows are shown or hidden as whole lines; the TextViews below hold their values and
     * labels.
     */
    @InjectView(R.id.table_row_event) TableRow tableRowEvent;

    @InjectView(R.id.table_row_consignee) TableRow tableRowConsignee;
    @InjectView(R.id.table_row_due_to) TableRow tableRowDueTo;
    @InjectView(R.id.table_row_location) TableRow tableRowLocation;
    @InjectView(R.id.table_row_station) TableRow tableRowStation;
    @InjectView(R.id.table_row_notes) TableRow tableRowNotes;
    @InjectView(R.id.table_row_notes_text) TableRow tableRowNotesText;
    @InjectView(R.id.table_row_customs) TableRow tableRowCustoms;
    @InjectView(R.id.table_row_name) TableRow tableRowName;


    @InjectView(R.id.shipmentNumber) TextView shipmentNumber;
    @InjectView(R.id.event) TextView type;
    @InjectView(R.id.timestamp) TextView timestamp;
    @InjectView(R.id.label_customs) TextView customs;
    @InjectView(R.id.dueto) TextView dueTo;
    @InjectView(R.id.label_dueTo) TextView labelDueTo;

    @InjectView(R.id.location) TextView location;
    @InjectView(R.id.label_location) TextView labelForLocation;

    @InjectView(R.id.state) TextView state;
    @InjectView(R.id.station_string) TextView stationTextView;
    @InjectView(R.id.string_stations) TextView station;

    @InjectView(R.id.consignee) TextView consignee;
    @InjectView(R.id.label_consignee) TextView labelForConsignee;
    @InjectView(R.id.notes) TextView notes;

    @InjectView(R.id.your_name) TextView name;

    @InjectView(R.id.stateView) TextView stateView;


    /**
     * All view setup happens here because the view exists only after inflation and binding; the
     * fields stay null until ButterKnife.inject has run.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // create view and initialise butter knife
        final View view = getActivity().getLayoutInflater().inflate(R.layout.confirm_dialog, null);
        ButterKnife.inject(this, view);


        // Both arguments must be present: a missing report or user gives a NullPointerException on
        // its first use below.
        final Report report = (Report) getArguments().getSerializable(EXTRA_REPORT);
        final User user = (User) getArguments().getSerializable(EXTRA_USER);

        ViewUtils.displayShipmentNumber(getActivity(), shipmentNumber, report.getShipmentId());

        // notes
        notes.setText(report.getNotes());

        // consignee
        consignee.setText(report.getConsignee());

        // name
        name.setText(report.getName());


        // gateway or destination
        if (report.isAirSea() && user.hasRole("cc")) {
            // An air/sea report seen by a cc user shows the stored station value as it is; a ca
            // user instead sees Origin or Destination, and every other case hides the station
            // views and shows the due-to row.
            stationTextView.setText(report.getStation());
        } else if (report.isAirSea() && user.hasRole("ca")) {
            // InputActivity stores the station as "Origin" or "Destination".
            if (InputActivity.ORIGIN.equals(report.getStation())) {
                stationTextView.setText("Origin");
            } else {
                stationTextView.setText("Destination");
            }

        } else {
            // hide the station, show the due to row
            stationTextView.setText("");
            // These hidden station views can be made visible again by the type switch for customs
            // clearance, departure and arrival.
            stationTextView.setVisibility(View.GONE);
            station.setVisibility(View.GONE);
            tableRowDueTo.setVisibility(View.VISIBLE);
        }

        // status
        state.setText(ViewUtils.getReportStateAsString(getActivity(), report));

        // timestamp
        timestamp.setText(DateUtils.formatDateTime(getActivity(), report.getTimestamp().getTime(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_NUMERIC_DATE));

        // due to / reason
        dueTo.setText(ViewUtils.getReportDueToAsString(getActivity(), report));
        // checkForOK reads the state view, so it must run after the state text has been set above;
        // when the state matches one of the OK strings, the due-to text is cleared.
        if (checkForOK()) {
            dueTo.setText("");
        }
        // location
        location.setText(report.getLocation());


        // hide due to row if null
        if (report.getDueTo() == null) tableRowDueTo.setVisibility(View.GONE);
        else tableRowDueTo.setVisibility(View.VISIBLE);

        // hide consignee row if null
        if (report.getConsignee() == null) tableRowConsignee.setVisibility(View.GONE);


        // hide location row if null
        if (report.getLocation() == null) tableRowLocation.setVisibility(View.GONE);


        // Customs is hidden by default and shown again only for CUSTOMS_CLEARANCE in the switch.
        tableRowCustoms.setVisibility(View.GONE);

        // Runs after the null checks, so departure and arrival show the consignee and location
        // rows even when those values are null, while customs clearance hides consignee whatever
        // its value.
        switch (report.getType()) {
            case CUSTOMS_CLEARANCE:
                type.setText(R.string.label_clearance);
                tableRowCustoms.setVisibility(View.VISIBLE);
                tableRowConsignee.setVisibility(View.GONE);
                station.setVisibility(View.VISIBLE);
                stationTextView.setVisibility(View.VISIBLE);
                customs.setText(report.getCustoms());
                stateView.setText("Reason");
                break;
            case DEPARTURE:
                type.setText(R.string.label_departure);
                labelForConsignee.setText(R.string.label_recipient);
                tableRowConsignee.setVisibility(View.VISIBLE);
                tableRowLocation.setVisibility(View.VISIBLE);
                station.setVisibility(View.VISIBLE);
                stationTextView.setVisibility(View.VISIBLE);
                stateView.setText(R.string.label_status);
                break;
            case ARRIVAL:
                type.setText(R.string.label_arrival);
                labelForConsignee.setText(R.string.label_sender);
                station.setVisibility(View.VISIBLE);
                stationTextView.setVisibility(View.VISIBLE);
                tableRowConsignee.setVisibility(View.VISIBLE);
                tableRowLocation.setVisibility(View.VISIBLE);
                stateView.setText(R.string.label_status);
                break;
            case DELIVERY:
                type.setText(R.string.label_delivery);
                labelForConsignee.setText(R.string.label_recipient);
                tableRowLocation.setVisibility(View.GONE);

                break;
            case PICKUP:
                type.setText(R.string.label_pickup);
                labelForConsignee.setText(R.string.label_sender);
                tableRowLocation.setVisibility(View.GONE);
                break;
            default:
                tableRowLocation.setVisibility(View.GONE);
                break;
        }
        // road reports show only the remaining rows
        if (report.isRoad()) {
            // Road reports override every earlier choice for these rows, leaving mainly the
            // shipment, state, timestamp and customs lines.
            tableRowEvent.setVisibility(View.GONE);
            tableRowStation.setVisibility(View.GONE);
            tableRowConsignee.setVisibility(View.GONE);
            tableRowName.setVisibility(View.GONE);
            tableRowDueTo.setVisibility(View.GONE);
            tableRowLocation.setVisibility(View.GONE);
            tableRowNotes.setVisibility(View.GONE);
            tableRowNotesText.setVisibility(View.GONE);
        }

        if (user.hasRole("trucker")) {
            // Applied last, so a trucker never sees the station row, whatever the report type or
            // earlier branches set.
            tableRowStation.setVisibility(View.GONE);
        }


        // set the layout and buttons of the dialog
        builder.setView(view)
                .setTitle(R.string.title_confirmation_dialog)
                .setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
                    // The hosting activity must be an InputActivity, or this cast throws when the
                    // user confirms; the dialog and button id are passed through unchanged.
                    public void onClick(DialogInterface dialog, int id) {
                        ((InputActivity) getActivity()).onClick(dialog, id);
                    }
                })
                .setNegativeButton(R.string.label_cancel, null);
        return builder.create();
    }

    /**
     * checks if current state is one of the 4
     * OK "Topics", returns true when OK
     */
    private Boolean checkForOK() {
        // Compares the displayed state text against four string resources; any match counts as OK,
        // so it depends on the state view being filled first.
        if (state.getText().equals(getString(R.string.state_ok1))) return true;
        if (state.getText().equals(getString(R.string.state_ok2))) return true;
        if (state.getText().equals(getString(R.string.state_ok3))) return true;
        if (state.getText().equals(getString(R.string.state_ok4))) return true;

        return false;
    }
}
