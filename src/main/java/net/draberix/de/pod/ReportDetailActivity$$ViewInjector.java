/*
 * Looks up each view that ReportDetailActivity binds, by resource id, in the given source, and
 * stores it in the matching field of the target activity cast to that field's type. reset clears
 * those same fields. inject must run after the activity's layout is in place. Every lookup is
 * required, so a missing id stops injection with an error that quotes the field name.
 */
package net.draberix.de.pod;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.draberix.de.operations.R;

// Generated code from Butter Knife. Do not modify!
public class ReportDetailActivity$$ViewInjector<T extends net.draberix.de.pod.ReportDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Fields are filled one find-then-cast pair at a time, reusing the local view. If a lookup or
   * cast fails, the fields after it stay unassigned.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // castView casts to the declared field type, so a layout element of the wrong class fails here
    // rather than later when the field is used.
    view = finder.findRequiredView(source, R.id.shipmentNumber, "field 'shipmentNumber'");
    target.shipmentNumber = finder.castView(view, R.id.shipmentNumber, "field 'shipmentNumber'");
    view = finder.findRequiredView(source, R.id.consignee, "field 'consignee'");
    target.consignee = finder.castView(view, R.id.consignee, "field 'consignee'");
    // The view with id string_stations goes into the field named type. The id and the field name
    // differ, and the error text quotes the field.
    view = finder.findRequiredView(source, R.id.string_stations, "field 'type'");
    target.type = finder.castView(view, R.id.string_stations, "field 'type'");
    view = finder.findRequiredView(source, R.id.Origin_Destination, "field 'origin_destination'");
    target.origin_destination = finder.castView(view, R.id.Origin_Destination, "field 'origin_destination'");
    view = finder.findRequiredView(source, R.id.stationlog, "field 'stationTextView'");
    target.stationTextView = finder.castView(view, R.id.stationlog, "field 'stationTextView'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    // The time view is found by the id from the support library's R class rather than the app's.
    // This is the same id that the field's annotation names.
    view = finder.findRequiredView(source, android.support.v4.R.id.time, "field 'time'");
    target.time = finder.castView(view, android.support.v4.R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.notes, "field 'notes'");
    target.notes = finder.castView(view, R.id.notes, "field 'notes'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.label_consignee, "field 'labelForConsignee'");
    target.labelForConsignee = finder.castView(view, R.id.label_consignee, "field 'labelForConsignee'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.dueto, "field 'dueTo'");
    target.dueTo = finder.castView(view, R.id.dueto, "field 'dueTo'");
    view = finder.findRequiredView(source, R.id.labelForDueTo, "field 'labelForDueTo'");
    target.labelForDueTo = finder.castView(view, R.id.labelForDueTo, "field 'labelForDueTo'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.label_location, "field 'labelForLocation'");
    target.labelForLocation = finder.castView(view, R.id.label_location, "field 'labelForLocation'");
    view = finder.findRequiredView(source, R.id.labelForType, "field 'labelForType'");
    target.labelForType = finder.castView(view, R.id.labelForType, "field 'labelForType'");
    view = finder.findRequiredView(source, R.id.label_for_notes, "field 'labelForNotes'");
    target.labelForNotes = finder.castView(view, R.id.label_for_notes, "field 'labelForNotes'");
    view = finder.findRequiredView(source, R.id.label_your_name, "field 'labelYourName'");
    target.labelYourName = finder.castView(view, R.id.label_your_name, "field 'labelYourName'");
    view = finder.findRequiredView(source, R.id.label_status, "field 'labelStatus'");
    target.labelStatus = finder.castView(view, R.id.label_status, "field 'labelStatus'");
    view = finder.findRequiredView(source, R.id.label_entryNo, "field 'labelEntryNo'");
    target.labelEntryNo = finder.castView(view, R.id.label_entryNo, "field 'labelEntryNo'");
    view = finder.findRequiredView(source, R.id.entryNo, "field 'entryNo'");
    target.entryNo = finder.castView(view, R.id.entryNo, "field 'entryNo'");
  }

  /**
   * Nulls every field that inject assigns, so the target no longer holds its views. Any field read
   * after this is null.
   */
  @Override public void reset(T target) {
    target.shipmentNumber = null;
    target.consignee = null;
    target.type = null;
    target.origin_destination = null;
    target.stationTextView = null;
    target.status = null;
    target.date = null;
    target.time = null;
    target.notes = null;
    target.name = null;
    target.state = null;
    target.labelForConsignee = null;
    target.progressBar = null;
    target.dueTo = null;
    target.labelForDueTo = null;
    target.location = null;
    target.labelForLocation = null;
    target.labelForType = null;
    target.labelForNotes = null;
    target.labelYourName = null;
    target.labelStatus = null;
    target.labelEntryNo = null;
    target.entryNo = null;
  }
}
