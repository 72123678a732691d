package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingProfile;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * The episodic gaming device's profile.
 */
public class EpisodicGamingEpisodicProfile extends AbstractG2SCommand {
    public EpisodicGamingEpisodicProfile(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final EpisodicGamingDevice device, final EpisodicGamingProfile profile) {
        super(schemaVersion, source, destination, device, "episodicGaming", "episodicProfile");
        put("systemId", profile.getSystemId());
        put("linkTypeId", profile.getLinkTypeId());
        put("gameProfiles", profile.getGameProfiles());
    }
}
