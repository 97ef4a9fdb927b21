/*
 * Storage contract for reports: single and bulk CRUD, the set of reports still to be synced, and
 * previously entered names.
 */
package net.draberix.de.pod.model;

import java.util.List;
import java.util.Set;

public interface ReportStorage {
    Long insert(Report report);

    Report get(Long id);

    List<Report> listAll();

    int delete(Long id);

    int deleteAll();

    Long update(Report report);

    Set<Report> listSyncable();

    List<String> listPreviousNames();
}
