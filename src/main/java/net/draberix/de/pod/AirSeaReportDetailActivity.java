package net.draberix.de.pod;

/**
 * Detail screen of an air/sea report: ReportDetailActivity shows its fields by type.
 */
public class AirSeaReportDetailActivity extends ReportDetailActivity {
}
