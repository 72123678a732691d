package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * The acknowledgement of the host's episodic parameters.
 */
public class EpisodicGamingEpisodicParamsAck extends AbstractG2SCommand {
    public EpisodicGamingEpisodicParamsAck(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final EpisodicGamingDevice device, final int episodicParamsId) {
        super(schemaVersion, source, destination, device, "episodicGaming", "episodicParamsAck");
        put("episodicParamsId", episodicParamsId);
    }
}
