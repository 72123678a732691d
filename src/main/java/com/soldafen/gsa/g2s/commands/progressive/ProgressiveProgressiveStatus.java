package com.soldafen.gsa.g2s.commands.progressive;

import com.soldafen.gsa.g2s.devices.AtrProgressiveDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * The ATR progressive device's status.
 */
public class ProgressiveProgressiveStatus extends AbstractG2SCommand {
    public ProgressiveProgressiveStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final AtrProgressiveDevice device, final AtrProgressiveDevice.AtrProgressiveStatus status) {
        super(schemaVersion, source, destination, device, "progressive", "progressiveStatus");
        put("hostEnabled", status.isHostEnabled());
        put("controllerConfigOk", status.isControllerConfigOk());
    }
}
