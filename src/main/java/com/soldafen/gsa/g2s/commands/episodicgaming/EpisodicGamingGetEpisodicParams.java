package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * Asks the host for its episodic parameters.
 */
public class EpisodicGamingGetEpisodicParams extends AbstractG2SCommand {
    public EpisodicGamingGetEpisodicParams(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final EpisodicGamingDevice device) {
        super(schemaVersion, source, destination, device, "episodicGaming", "getEpisodicParams");
    }
}
