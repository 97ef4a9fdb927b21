/*
 * Looks up the seven views of a report list row in the given source and stores each, cast, into
 * the matching ViewHolder field. reset nulls the same fields.
 */
package net.draberix.de.pod;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.draberix.de.operations.R;

// Generated code from Butter Knife. Do not modify!
public class ReportListAdapter$ViewHolder$$ViewInjector<T extends net.draberix.de.pod.ReportListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a row layout lacking one of these ids fails with an error naming
   * the field. The string_stations view fills the field named type.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shipment_number, "field 'shipmentNumber'");
    target.shipmentNumber = finder.castView(view, R.id.shipment_number, "field 'shipmentNumber'");
    view = finder.findRequiredView(source, R.id.timestamp, "field 'timestamp'");
    target.timestamp = finder.castView(view, R.id.timestamp, "field 'timestamp'");
    view = finder.findRequiredView(source, R.id.string_stations, "field 'type'");
    target.type = finder.castView(view, R.id.string_stations, "field 'type'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.status_drawable, "field 'status_drawable'");
    target.status_drawable = finder.castView(view, R.id.status_drawable, "field 'status_drawable'");
    view = finder.findRequiredView(source, R.id.sender_recipient, "field 'senderOrRecipient'");
    target.senderOrRecipient = finder.castView(view, R.id.sender_recipient, "field 'senderOrRecipient'");
    view = finder.findRequiredView(source, R.id.name_sender_recipient, "field 'nameSenderRecipient'");
    target.nameSenderRecipient = finder.castView(view, R.id.name_sender_recipient, "field 'nameSenderRecipient'");
  }

  /**
   * Releases the row views by nulling each field that inject set.
   */
  @Override public void reset(T target) {
    target.shipmentNumber = null;
    target.timestamp = null;
    target.type = null;
    target.status = null;
    target.status_drawable = null;
    target.senderOrRecipient = null;
    target.nameSenderRecipient = null;
  }
}
