// Stand-in for the G2S engine (com.radblue): the game-play command handler.
package com.radblue.g2s.egm.datamodel.engine.egm.handlers;

import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;

public class GamePlayCommandHandler extends SmartEgmCommandHandler {
    protected GamePlayCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, G2sDeviceClass.GAME_PLAY);
    }
}
