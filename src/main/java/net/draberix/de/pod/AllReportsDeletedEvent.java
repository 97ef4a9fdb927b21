package net.draberix.de.pod;

/**
 * Posted by EventBusReportDao after all reports have been deleted.
 */
public class AllReportsDeletedEvent {
}
