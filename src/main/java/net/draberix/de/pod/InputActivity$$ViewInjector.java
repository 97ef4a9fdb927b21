/*
 * Binds InputActivity's view fields to the views in its layout and releases them again. inject
 * looks up each view by resource id in source through the ButterKnife finder, casts it to the
 * field's declared type and stores it on the target. reset sets the same fields back to null. Both
 * methods cover the same set of fields, so a field added to one must also be added to the other.
 * InputActivity.onCreate calls ButterKnife.inject(this) right after setContentView, so every id
 * looked up here must exist in that content view.
 */
package net.draberix.de.pod;

import android.view.View;

import butterknife.ButterKnife;

import net.draberix.de.operations.R;

/**
 * The activity declares its bound fields package-private, and this class is in the same package,
 * so it can assign them directly. The type parameter lets the same injector serve InputActivity or
 * any subclass of it.
 */
public class InputActivity$$ViewInjector<T extends InputActivity> implements ButterKnife.Injector<T> {
    /**
     * Every pair of lines follows one pattern. findRequiredView fails with an exception when the
     * id is absent from source, and castView fails when the view is not of the field's type. A
     * layout change that drops or retypes one of these ids therefore breaks the activity as soon
     * as it is injected, not later when the field is first used.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; only the cast result is kept on the target.
        View view;
        // The quoted field description is used only in the error message of a failed lookup or
        // cast.
        view = finder.findRequiredView(source, R.id.shipment_number, "field 'shipmentNumberEditText'");
        target.shipmentNumberEditText = finder.castView(view, R.id.shipment_number, "field 'shipmentNumberEditText'");
        view = finder.findRequiredView(source, R.id.consignee_name, "field 'consigneeNameEditText'");
        target.consigneeNameEditText = finder.castView(view, R.id.consignee_name, "field 'consigneeNameEditText'");
        view = finder.findRequiredView(source, R.id.date_text_view, "field 'dateEditText'");
        target.dateEditText = finder.castView(view, R.id.date_text_view, "field 'dateEditText'");
        view = finder.findRequiredView(source, R.id.time_text_view, "field 'timeEditText'");
        target.timeEditText = finder.castView(view, R.id.time_text_view, "field 'timeEditText'");
        view = finder.findRequiredView(source, R.id.your_name_edit_text, "field 'myNameEditText'");
        target.myNameEditText = finder.castView(view, R.id.your_name_edit_text, "field 'myNameEditText'");
        view = finder.findRequiredView(source, R.id.notes_text_view, "field 'notesEditText'");
        target.notesEditText = finder.castView(view, R.id.notes_text_view, "field 'notesEditText'");
        view = finder.findRequiredView(source, R.id.state_spinner, "field 'stateSpinner'");
        target.stateSpinner = finder.castView(view, R.id.state_spinner, "field 'stateSpinner'");
        // Every child of this group must be a ToggleButton, because the activity's ToggleListener
        // casts each child of the type group to that class.
        view = finder.findRequiredView(source, R.id.typeRadioGroup, "field 'typeRadioGroup'");
        target.typeRadioGroup = finder.castView(view, R.id.typeRadioGroup, "field 'typeRadioGroup'");
        // The station group's toggles are checked by hand in the activity's onRadioButtonClicked,
        // so this group needs no special listener.
        view = finder.findRequiredView(source, R.id.stationRadioGroup, "field 'stationRadioGroup'");
        target.stationRadioGroup = finder.castView(view, R.id.stationRadioGroup, "field 'stationRadioGroup'");
        view = finder.findRequiredView(source, R.id.labelForStation, "field 'labelForStation'");
        target.labelForStation = finder.castView(view, R.id.labelForStation, "field 'labelForStation'");
        view = finder.findRequiredView(source, R.id.labelForType, "field 'labelForType'");
        target.labelForType = finder.castView(view, R.id.labelForType, "field 'labelForType'");
        view = finder.findRequiredView(source, R.id.labelForStatus, "field 'labelForStatus'");
        target.labelForStatus = finder.castView(view, R.id.labelForStatus, "field 'labelForStatus'");
        view = finder.findRequiredView(source, R.id.label_sender_or_recipient, "field 'label_sender_or_recipient'");
        target.label_sender_or_recipient = finder.castView(view, R.id.label_sender_or_recipient, "field 'label_sender_or_recipient'");
        view = finder.findRequiredView(source, R.id.location_edit_text, "field 'locationEditText'");
        target.locationEditText = finder.castView(view, R.id.location_edit_text, "field 'locationEditText'");
        // This id is bound to a ToggleButton field, not a RadioButton, so the layout must declare
        // a ToggleButton or a subclass under it or castView fails.
        view = finder.findRequiredView(source, R.id.radio_pickup, "field 'pickupToggleButton'");
        target.pickupToggleButton = finder.castView(view, R.id.radio_pickup, "field 'pickupToggleButton'");
        view = finder.findRequiredView(source, R.id.destination, "field 'destinationToggleButton'");
        target.destinationToggleButton = finder.castView(view, R.id.destination, "field 'destinationToggleButton'");
        view = finder.findRequiredView(source, R.id.origin, "field 'originToggleButton'");
        target.originToggleButton = finder.castView(view, R.id.origin, "field 'originToggleButton'");
        view = finder.findRequiredView(source, R.id.label_your_name, "field 'label_your_name'");
        target.label_your_name = finder.castView(view, R.id.label_your_name, "field 'label_your_name'");
        view = finder.findRequiredView(source, R.id.label_notes, "field 'label_notes'");
        target.label_notes = finder.castView(view, R.id.label_notes, "field 'label_notes'");
        view = finder.findRequiredView(source, R.id.radio_delivery, "field 'deliveryToggleButton'");
        target.deliveryToggleButton = finder.castView(view, R.id.radio_delivery, "field 'deliveryToggleButton'");
        view = finder.findRequiredView(source, R.id.radio_arrival, "field 'arrivalToggleButton'");
        target.arrivalToggleButton = finder.castView(view, R.id.radio_arrival, "field 'arrivalToggleButton'");
        view = finder.findRequiredView(source, R.id.radio_departure, "field 'departureToggleButton'");
        target.departureToggleButton = finder.castView(view, R.id.radio_departure, "field 'departureToggleButton'");
        view = finder.findRequiredView(source, R.id.radio_delivered, "field 'deliveredToggleButton'");
        target.deliveredToggleButton = finder.castView(view, R.id.radio_delivered, "field 'deliveredToggleButton'");
        view = finder.findRequiredView(source, R.id.radio_not_delivered, "field 'notDeliveredToggleButton'");
        target.notDeliveredToggleButton = finder.castView(view, R.id.radio_not_delivered, "field 'notDeliveredToggleButton'");
        view = finder.findRequiredView(source, R.id.radio_refused, "field 'refusedToggleButton'");
        target.refusedToggleButton = finder.castView(view, R.id.radio_refused, "field 'refusedToggleButton'");
        view = finder.findRequiredView(source, R.id.label_location, "field 'label_location'");
        target.label_location = finder.castView(view, R.id.label_location, "field 'label_location'");
        // The activity uses this spinner's selected position as an index into
        // Report.DueTo.values(), so the order of the spinner's entries decides which due-to value
        // each position stands for.
        view = finder.findRequiredView(source, R.id.dueto_spinner, "field 'dueToSpinner'");
        target.dueToSpinner = finder.castView(view, R.id.dueto_spinner, "field 'dueToSpinner'");
        view = finder.findRequiredView(source, R.id.labelForDueTo, "field 'labelForDueTo'");
        target.labelForDueTo = finder.castView(view, R.id.labelForDueTo, "field 'labelForDueTo'");
        view = finder.findRequiredView(source, R.id.label_customs_entry, "field 'labelCustoms'");
        target.labelCustoms = finder.castView(view, R.id.label_customs_entry, "field 'labelCustoms'");
        view = finder.findRequiredView(source, R.id.form_custom_entry, "field 'formCustoms'");
        target.formCustoms = finder.castView(view, R.id.form_custom_entry, "field 'formCustoms'");
        view = finder.findRequiredView(source, R.id.button_scan_entry, "field 'buttonScanEntry'");
        target.buttonScanEntry = finder.castView(view, R.id.button_scan_entry, "field 'buttonScanEntry'");
        view = finder.findRequiredView(source, R.id.station_status, "field 'stationStatus'");
        target.stationStatus = finder.castView(view, R.id.station_status, "field 'stationStatus'");
        view = finder.findRequiredView(source, R.id.label_station_status, "field 'labelStationStatus'");
        target.labelStationStatus = finder.castView(view, R.id.label_station_status, "field 'labelStationStatus'");
        view = finder.findRequiredView(source, R.id.radio_clearance, "field 'customsToggleButton'");
        target.customsToggleButton = finder.castView(view, R.id.radio_clearance, "field 'customsToggleButton'");
        view = finder.findRequiredView(source, R.id.camerabutton, "field 'cameraButton'");
        target.cameraButton = finder.castView(view, R.id.camerabutton, "field 'cameraButton'");
        view = finder.findRequiredView(source, R.id.clearbutton, "field 'clearButton'");
        target.clearButton = finder.castView(view, R.id.clearbutton, "field 'clearButton'");
        // The last binding. Each lookup is independent of the others, so the order of these pairs
        // carries no meaning.
        view = finder.findRequiredView(source, R.id.pod, "field 'pod'");
        target.pod = finder.castView(view, R.id.pod, "field 'pod'");
    }

    /**
     * Nulls every field that inject bound, so the target no longer holds references to these views
     * once this runs. Only the target's fields change; the views themselves are left as they are.
     */
    @Override public void reset(T target) {
        target.shipmentNumberEditText = null;
        target.consigneeNameEditText = null;
        target.dateEditText = null;
        target.timeEditText = null;
        target.myNameEditText = null;
        target.notesEditText = null;
        target.stateSpinner = null;
        target.typeRadioGroup = null;
        target.stationRadioGroup = null;
        target.labelForStation = null;
        target.labelForType = null;
        target.labelForStatus = null;
        target.label_sender_or_recipient = null;
        target.locationEditText = null;
        target.pickupToggleButton = null;
        target.destinationToggleButton = null;
        target.originToggleButton = null;
        target.label_your_name = null;
        target.label_notes = null;
        target.deliveryToggleButton = null;
        target.arrivalToggleButton = null;
        target.departureToggleButton = null;
        target.deliveredToggleButton = null;
        target.notDeliveredToggleButton = null;
        target.refusedToggleButton = null;
        target.label_location = null;
        target.dueToSpinner = null;
        target.labelForDueTo = null;
        target.labelCustoms = null;
        target.formCustoms = null;
        target.buttonScanEntry = null;
        target.stationStatus = null;
        target.labelStationStatus = null;
        target.customsToggleButton = null;
        target.cameraButton = null;
        target.clearButton = null;
        target.pod = null;
    }
}
