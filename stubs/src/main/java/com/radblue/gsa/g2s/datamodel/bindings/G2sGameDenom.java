// Stand-in for the G2S engine (com.radblue): a game-play device's denomination and whether it is active.
package com.radblue.gsa.g2s.datamodel.bindings;

import com.radblue.gsa.g2s.core.types.G2sDenomId;

public class G2sGameDenom {
    private final G2sDenomId denomId;
    private volatile boolean active;

    public G2sGameDenom(final G2sDenomId denomId, final boolean active) {
        this.denomId = denomId;
        this.active = active;
    }

    public G2sDenomId getDenomId() {
        return denomId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return denomId + (active ? " active" : " inactive");
    }
}
