package com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming;

import com.radblue.gsa.g2s.core.types.DeviceId;

/**
 * Names a game-play device whose games earn episodic points.
 */
public class EpisodicGameProfile {
    private final DeviceId gamePlayId;

    public EpisodicGameProfile(final DeviceId gamePlayId) {
        this.gamePlayId = gamePlayId;
    }

    public DeviceId getGamePlayId() {
        return gamePlayId;
    }
}
