package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingStatus;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * The episodic gaming device's status.
 */
public class EpisodicGamingEpisodicStatus extends AbstractG2SCommand {
    public EpisodicGamingEpisodicStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final EpisodicGamingDevice device, final EpisodicGamingStatus status) {
        super(schemaVersion, source, destination, device, "episodicGaming", "episodicStatus");
        put("hostEnabled", status.isHostEnabled());
        put("idNumber", status.getIdNumber());
        put("hostPointBalance", status.getHostPointBalance());
        put("statusLevel", status.getStatusLevel());
    }
}
