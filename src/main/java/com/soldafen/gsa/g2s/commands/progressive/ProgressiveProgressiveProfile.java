package com.soldafen.gsa.g2s.commands.progressive;

import com.soldafen.gsa.g2s.devices.AtrProgressiveDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * The ATR progressive device's profile.
 */
public class ProgressiveProgressiveProfile extends AbstractG2SCommand {
    public ProgressiveProgressiveProfile(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final AtrProgressiveDevice device, final AtrProgressiveDevice.AtrProgressiveProfile profile) {
        super(schemaVersion, source, destination, device, "progressive", "progressiveProfile");
        put("progRtpSupported", profile.isProgRtpSupported());
        put("gameLevelProfiles", profile.getGameLevelProfiles());
        put("associatedGamePlayDevices", profile.getAssociatedGamePlayDevices());
    }
}
