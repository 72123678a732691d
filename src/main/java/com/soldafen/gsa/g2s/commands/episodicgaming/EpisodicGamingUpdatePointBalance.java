package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * Gives the host an account's point balance, at the end of its session when endSession is set.
 */
public class EpisodicGamingUpdatePointBalance extends AbstractG2SCommand {
    public EpisodicGamingUpdatePointBalance(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final EpisodicGamingDevice device, final int accountId, final int pointBalance, final boolean endSession) {
        super(schemaVersion, source, destination, device, "episodicGaming", "updatePointBalance");
        put("accountId", accountId);
        put("pointBalance", pointBalance);
        put("endSession", endSession);
    }
}
