/*
 * Feeds report rows to a list. Each row shows a type letter, shipment number, counterpart name,
 * time and sync status for one Report. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag. It asks the shared ReportSyncService whether the report is syncing or has
 * failed. Stable ids come from report ids, so each report in the adapter should carry a distinct
 * id.
 */
package net.draberix.de.pod;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Collection;
import java.util.Date;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.sync.ReportSyncService;
import net.draberix.de.pod.util.ViewUtils;

public class ReportListAdapter extends ArrayAdapter<Report> {
    private ReportSyncService syncService;

    /**
     * The layout passed to super is not used for inflation. getView inflates row_layout itself
     * through the activity's inflater, which is why the context must be an Activity.
     */
    public ReportListAdapter(Activity context, ReportSyncService syncService) {
        super(context, R.layout.row_layout);
        this.syncService = syncService;
    }

    /**
     * Adds items one at a time through add, which under ArrayAdapter's default setting notifies
     * observers after each item.
     */
    public void addAllItems(Collection<? extends Report> items){
        for (Report item : items) {
            add(item);
        }
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder and its previous contents, so the code below must set
        // every view it relies on.
        if (convertView == null) {
            convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.row_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        final Report report = getItem(position);
        ViewUtils.displayShipmentNumber(getContext(), viewHolder.shipmentNumber, report.getShipmentId());
        // Road reports show "R" in dark blue and hide the sender/recipient line. Other kinds pick
        // a letter and a sender or recipient label by type; departure shows as "F".
        if(report.isRoad()){
            viewHolder.type.setText("R");
            viewHolder.type.setBackgroundResource(R.drawable.type_background_delivery);
            viewHolder.type.setTextColor(0xFF004C99);
            viewHolder.senderOrRecipient.setVisibility(View.GONE);
            viewHolder.nameSenderRecipient.setVisibility(View.GONE);
        }
        else{
            viewHolder.nameSenderRecipient.setText(report.getConsignee());
            switch (report.getType()) {
                case DELIVERY:
                    viewHolder.senderOrRecipient.setVisibility(View.VISIBLE);
                    viewHolder.nameSenderRecipient.setVisibility(View.VISIBLE);
                    viewHolder.senderOrRecipient.setText(getContext().getString(R.string.label_recipient) + ": ");
                    viewHolder.type.setText("D");
                    viewHolder.type.setBackgroundResource(R.drawable.type_background_delivery);
                    viewHolder.type.setTextColor(Color.BLUE);
                    break;
                case PICKUP:
                    viewHolder.senderOrRecipient.setVisibility(View.VISIBLE);
                    viewHolder.nameSenderRecipient.setVisibility(View.VISIBLE);
                    viewHolder.senderOrRecipient.setText(getContext().getString(R.string.label_sender) + ": ");
                    viewHolder.type.setText("P");
                    viewHolder.type.setBackgroundResource(R.drawable.type_background_delivery);
                    viewHolder.type.setTextColor(Color.BLUE);
                    break;
                case CUSTOMS_CLEARANCE:
                    viewHolder.senderOrRecipient.setVisibility(View.GONE);
                    viewHolder.nameSenderRecipient.setVisibility(View.GONE);
                    viewHolder.type.setText("C");
                    viewHolder.type.setBackgroundResource(R.drawable.type_background_delivery);
                    viewHolder.type.setTextColor(Color.BLUE);
                    break;
                case ARRIVAL:
                    viewHolder.senderOrRecipient.setVisibility(View.VISIBLE);
                    viewHolder.nameSenderRecipient.setVisibility(View.VISIBLE);
                    viewHolder.senderOrRecipient.setText(getContext().getString(R.string.label_sender) + ": ");
                    viewHolder.type.setText("A");
                    viewHolder.type.setBackgroundResource(R.drawable.type_background_delivery);
                    viewHolder.type.setTextColor(Color.BLUE);
                    break;
                case DEPARTURE:
                    viewHolder.senderOrRecipient.setVisibility(View.VISIBLE);
                    viewHolder.nameSenderRecipient.setVisibility(View.VISIBLE);
                    viewHolder.senderOrRecipient.setText(getContext().getString(R.string.label_recipient) + ": ");
                    viewHolder.type.setText("F");
                    viewHolder.type.setBackgroundResource(R.drawable.type_background_delivery);
                    viewHolder.type.setTextColor(Color.BLUE);
                    break;
            }
        }
        Date date = report.getTimestamp();
        // Reports from today show only the time; older ones show a numeric date with the year.
        int flags = DateUtils.isToday(date.getTime()) ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        viewHolder.timestamp.setText(DateUtils.formatDateTime(getContext(), date.getTime(), flags));

        // A syncing row spins its type badge. Otherwise the animation is cleared, because a
        // recycled row may still be running it, and the status text comes from status_descriptions
        // by enum ordinal.
        if (syncService.isSyncing(report)) {
            viewHolder.status.setText(getContext().getString(R.string.label_synchronizing));
            viewHolder.type.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotation));
        } else {
            viewHolder.status.setText(getContext().getResources().getStringArray(R.array.status_descriptions)[report.getStatus().ordinal()]);
            viewHolder.type.clearAnimation();
        }
        final int statusIcon;
        // Only FINISHED gets the online icon. A sync error overrides it with the offline icon and
        // turns the type letter red, replacing the colour set above.
        switch (report.getStatus()) {
            case FINISHED:
                statusIcon = android.R.drawable.presence_online; break;
            default:
                statusIcon = android.R.drawable.presence_invisible; break;
        }
        if(syncService.hasError(report)){
            viewHolder.type.setTextColor(0xffff0000);
            viewHolder.status_drawable.setImageResource(android.R.drawable.presence_offline);
        }else{
            viewHolder.status_drawable.setImageResource(statusIcon);
        }



        return convertView;
    }


    /**
     * Holds a row's views. ButterKnife binds them once when the row is inflated, and every later
     * getView for that row reuses them.
     */
    static class ViewHolder {
        @InjectView(R.id.shipment_number) public TextView shipmentNumber;
        @InjectView(R.id.timestamp) public TextView timestamp;
        @InjectView(R.id.string_stations) public TextView type;
        @InjectView(R.id.status) public TextView status;
        @InjectView(R.id.status_drawable)
        public ImageView status_drawable;
        @InjectView(R.id.sender_recipient) TextView senderOrRecipient;
        @InjectView(R.id.name_sender_recipient) TextView nameSenderRecipient;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
