// Stand-in for the G2S engine (com.radblue): an EGM's configuration. Its licence check stands in for a licence server and always refuses.
package com.radblue.gsa.g2s.datamodel;

import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.logger.LoggerFacade;

public class SmartEgmConfig {
    private final EgmId egmId;
    private final G2SSchemaVersion schemaVersion;

    public SmartEgmConfig(final EgmId egmId, final G2SSchemaVersion schemaVersion) {
        this.egmId = egmId;
        this.schemaVersion = schemaVersion;
    }

    public EgmId getEgmId() {
        return egmId;
    }

    public G2SSchemaVersion getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * No licence server can be reached, so no feature is ever licensed.
     */
    public boolean isLicenseFeatureEnabled(final String feature) {
        LoggerFacade.warnf("The licence feature '%s' is not enabled.", feature);
        return false;
    }
}
