/*
 * Orders reports so that pending ones come first, and within each group newer timestamps precede
 * older ones, because rhs and lhs are swapped in the timestamp comparison.
 */
package net.draberix.de.pod;

import com.google.common.collect.ComparisonChain;

import java.util.Comparator;

import net.draberix.de.pod.model.Report;

public class ReportListComparator implements Comparator<Report> {

    @Override
    public int compare(Report lhs, Report rhs) {
        return ComparisonChain.start()
                .compareTrueFirst(lhs.getStatus() == Report.Status.PENDING,
                        rhs.getStatus() == Report.Status.PENDING)
                .compare(rhs.getTimestamp(), lhs.getTimestamp())
                .result();
    }

}
