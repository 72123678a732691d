package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * Asks the host for an account's point balance.
 */
public class EpisodicGamingGetPointBalance extends AbstractG2SCommand {
    public EpisodicGamingGetPointBalance(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final EpisodicGamingDevice device, final int accountId) {
        super(schemaVersion, source, destination, device, "episodicGaming", "getPointBalance");
        put("accountId", accountId);
    }
}
