/*
 * Shows a report like ReportDetailActivity, then hides the location and due-to values and their
 * labels; this must follow super.onCreate, which has to assign those fields first.
 */
package net.draberix.de.pod;

import android.os.Bundle;
import android.view.View;

public class RoadReportDetailActivity extends ReportDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // road reports show neither location nor due to

        location.setVisibility(View.GONE);
        labelForLocation.setVisibility(View.GONE);

        dueTo.setVisibility(View.GONE);
        labelForDueTo.setVisibility(View.GONE);
    }
}
