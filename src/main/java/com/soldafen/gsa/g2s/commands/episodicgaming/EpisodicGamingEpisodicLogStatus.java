package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntry;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;
import com.radblue.gsa.g2s.datamodel.bindings.GenericEgmLog;

/**
 * The episodic log's last sequence and number of entries.
 */
public class EpisodicGamingEpisodicLogStatus extends AbstractG2SCommand {
    public EpisodicGamingEpisodicLogStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final EpisodicGamingDevice device, final GenericEgmLog<EpisodicGamingLogListEntry> log) {
        super(schemaVersion, source, destination, device, "episodicGaming", "episodicLogStatus");
        put("lastSequence", log.getLastSequence());
        put("totalEntries", log.getTotalEntries());
    }
}
