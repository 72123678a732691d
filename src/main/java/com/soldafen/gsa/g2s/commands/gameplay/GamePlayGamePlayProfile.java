package com.soldafen.gsa.g2s.commands.gameplay;

import com.soldafen.gsa.g2s.devices.AtrGamePlayDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * The ATR game-play profile: the progressive paytable category and the denominations.
 */
public class GamePlayGamePlayProfile extends AbstractG2SCommand {
    public GamePlayGamePlayProfile(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final AtrGamePlayDevice device, final AtrGamePlayDevice.AtrGamePlayProfile profile) {
        super(schemaVersion, source, destination, device, "gamePlay", "gamePlayProfile");
        put("progPaytableCategory", profile.getProgPaytableCategory());
        put("gameDenoms", device.getGameDenoms());
    }
}
