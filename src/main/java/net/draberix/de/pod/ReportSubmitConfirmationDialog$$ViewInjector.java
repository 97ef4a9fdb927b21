/*
 * Binds the confirmation dialog's view fields to views found by resource id in the given source,
 * and clears them again. inject looks up each id with findRequiredView, casts the result to the
 * field's declared type with castView, and assigns it straight to the package-visible field on the
 * target. reset sets the same twenty-five fields back to null. The quoted string passed with each
 * call names the target field and labels it for the finder's error reporting.
 */
package net.draberix.de.pod;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.draberix.de.operations.R;

public class ReportSubmitConfirmationDialog$$ViewInjector<T extends ReportSubmitConfirmationDialog> implements ButterKnife.Injector<T> {
  /**
   * Source must already hold the inflated layout. Every lookup is required, so a layout lacking
   * any of these ids makes the finder fail instead of leaving a field null. The single view
   * variable is only a scratch slot reused between each find and its cast.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shipmentNumber, "field 'shipmentNumber'");
    target.shipmentNumber = (TextView) finder.castView(view, R.id.shipmentNumber, "field 'shipmentNumber'");
    view = finder.findRequiredView(source, R.id.consignee, "field 'consignee'");
    target.consignee = (TextView) finder.castView(view, R.id.consignee, "field 'consignee'");
    // Note the pairing: string_stations fills the field station and station_string fills
    // stationTextView, matching the @InjectView annotations on the dialog, so renaming either id
    // means changing both places.
    view = finder.findRequiredView(source, R.id.string_stations, "field 'station'");
    target.station = (TextView) finder.castView(view, R.id.string_stations, "field 'station'");
    view = finder.findRequiredView(source, R.id.station_string, "field 'stationTextView'");
    target.stationTextView = (TextView) finder.castView(view, R.id.station_string, "field 'stationTextView'");
    view = finder.findRequiredView(source, R.id.notes, "field 'notes'");
    target.notes = (TextView) finder.castView(view, R.id.notes, "field 'notes'");
    view = finder.findRequiredView(source, R.id.your_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.your_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.timestamp, "field 'timestamp'");
    target.timestamp = (TextView) finder.castView(view, R.id.timestamp, "field 'timestamp'");
    // R.id.event is bound to the field named type, which the dialog fills with the event label for
    // the report's kind.
    view = finder.findRequiredView(source, R.id.event, "field 'type'");
    target.type = (TextView) finder.castView(view, R.id.event, "field 'type'");
    // The label views bound here are separate from the value views, so the dialog can relabel a
    // row, for example sender versus recipient, without touching its value.
    view = finder.findRequiredView(source, R.id.label_consignee, "field 'labelForConsignee'");
    target.labelForConsignee = (TextView) finder.castView(view, R.id.label_consignee, "field 'labelForConsignee'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = (TextView) finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.dueto, "field 'dueTo'");
    target.dueTo = (TextView) finder.castView(view, R.id.dueto, "field 'dueTo'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (TextView) finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.label_customs, "field 'customs'");
    target.customs = (TextView) finder.castView(view, R.id.label_customs, "field 'customs'");
    view = finder.findRequiredView(source, R.id.label_location, "field 'labelForLocation'");
    target.labelForLocation = (TextView) finder.castView(view, R.id.label_location, "field 'labelForLocation'");
    // From here the targets are TableRow containers whose visibility the dialog toggles to hide a
    // whole label-and-value line; the cast fails if the layout uses another view class for any of
    // these ids.
    view = finder.findRequiredView(source, R.id.table_row_event, "field 'tableRowEvent'");
    target.tableRowEvent = (TableRow) finder.castView(view, R.id.table_row_event, "field 'tableRowEvent'");
    view = finder.findRequiredView(source, R.id.table_row_station, "field 'tableRowStation'");
    target.tableRowStation = (TableRow) finder.castView(view, R.id.table_row_station, "field 'tableRowStation'");
    view = finder.findRequiredView(source, R.id.table_row_consignee, "field 'tableRowConsignee'");
    target.tableRowConsignee = (TableRow) finder.castView(view, R.id.table_row_consignee, "field 'tableRowConsignee'");
    view = finder.findRequiredView(source, R.id.table_row_name, "field 'tableRowName'");
    target.tableRowName = (TableRow) finder.castView(view, R.id.table_row_name, "field 'tableRowName'");
    view = finder.findRequiredView(source, R.id.table_row_due_to, "field 'tableRowDueTo'");
    target.tableRowDueTo = (TableRow) finder.castView(view, R.id.table_row_due_to, "field 'tableRowDueTo'");
    view = finder.findRequiredView(source, R.id.table_row_location, "field 'tableRowLocation'");
    target.tableRowLocation = (TableRow) finder.castView(view, R.id.table_row_location, "field 'tableRowLocation'");
    view = finder.findRequiredView(source, R.id.table_row_notes, "field 'tableRowNotes'");
    target.tableRowNotes = (TableRow) finder.castView(view, R.id.table_row_notes, "field 'tableRowNotes'");
    view = finder.findRequiredView(source, R.id.table_row_notes_text, "field 'tableRowNotesText'");
    target.tableRowNotesText = (TableRow) finder.castView(view, R.id.table_row_notes_text, "field 'tableRowNotesText'");
    view = finder.findRequiredView(source, R.id.table_row_customs, "field 'tableRowCustoms'");
    target.tableRowCustoms = (TableRow) finder.castView(view, R.id.table_row_customs, "field 'tableRowCustoms'");
    // Each lookup is independent of the others, so the order of these pairs does not matter; only
    // the id and the field's type must agree with the layout.
    view = finder.findRequiredView(source, R.id.stateView, "field 'stateView'");
    target.stateView = (TextView) finder.castView(view, R.id.stateView, "field 'stateView'");
    view = finder.findRequiredView(source, R.id.label_dueTo, "field 'labelDueTo'");
    target.labelDueTo = (TextView) finder.castView(view, R.id.label_dueTo, "field 'labelDueTo'");
  }

  /**
   * Drops every reference that inject set, one null per field, so the target stops holding the
   * view hierarchy; any field added to inject must also be cleared here or it keeps its old view.
   */
  @Override public void reset(T target) {
    target.shipmentNumber = null;
    target.consignee = null;
    target.station = null;
    target.stationTextView = null;
    target.notes = null;
    target.name = null;
    target.timestamp = null;
    target.type = null;
    target.labelForConsignee = null;
    target.state = null;
    target.dueTo = null;
    target.location = null;
    target.customs = null;
    target.labelForLocation = null;
    target.tableRowEvent = null;
    target.tableRowStation = null;
    target.tableRowConsignee = null;
    target.tableRowName = null;
    target.tableRowDueTo = null;
    target.tableRowLocation = null;
    target.tableRowNotes = null;
    target.tableRowNotesText = null;
    target.tableRowCustoms = null;
    target.stateView = null;
    target.labelDueTo = null;
  }
}
