/*
 * Stamps the current device id on the report before each normal sync, so the posted report carries
 * it.
 */
package net.draberix.de.pod.sync;

import net.draberix.de.pod.api.ReportService;
import net.draberix.de.pod.model.Report;
import net.draberix.de.pod.util.UniqueDeviceIdGenerator;

public class ReportSynchronizerAdapter extends ReportSynchronizer {
    private UniqueDeviceIdGenerator uniqueDeviceIdGenerator;

    public ReportSynchronizerAdapter(ReportService service, UniqueDeviceIdGenerator uniqueDeviceIdGenerator) {
        super(service);
        this.uniqueDeviceIdGenerator = uniqueDeviceIdGenerator;
    }

    @Override
    public void sync(Report report) throws Exception {
        report.setDeviceId(uniqueDeviceIdGenerator.getDeviceId());
        super.sync(report);
    }
}
