package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntry;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

import java.util.List;

/**
 * The episodic log entries a getEpisodicLog request asked for, newest first.
 */
public class EpisodicGamingEpisodicLogList extends AbstractG2SCommand {
    public EpisodicGamingEpisodicLogList(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final EpisodicGamingDevice device, final List<EpisodicGamingLogListEntry> entries) {
        super(schemaVersion, source, destination, device, "episodicGaming", "episodicLogList");
        put("entries", entries);
    }
}
