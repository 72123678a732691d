/*
 * Extends the engine's game-play device with a list of game denominations and a profile that wraps
 * the progressive paytable category. The constructor builds the profile once from the category
 * string. The denominations are kept as given and filtered when asked for.
 */
package com.soldafen.gsa.g2s.devices;

import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.radblue.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * An ATR game-play device: its denominations and its progressive paytable category.
 */
public class AtrGamePlayDevice extends GamePlayDevice {
    private final AtrGamePlayProfile profile;
    private final List<G2sGameDenom> gameDenoms;

    public AtrGamePlayDevice(final int deviceId, final G2sHost host, final String progPaytableCategory, final List<G2sGameDenom> gameDenoms) {
        super(deviceId, host);
        this.profile = new AtrGamePlayProfile(progPaytableCategory);
        this.gameDenoms = gameDenoms;
    }

    public AtrGamePlayProfile getProfile() {
        return profile;
    }

    public List<G2sGameDenom> getGameDenoms() {
        return gameDenoms;
    }

    /**
     * Builds a new list on each call, in the stored order, holding only the denominations whose
     * isActive is true; when none are active it returns an empty list.
     */
    public List<G2sGameDenom> getActiveGameDenoms() {
        final List<G2sGameDenom> active = new ArrayList<>();
        for (final G2sGameDenom gameDenom : gameDenoms) {
            if (gameDenom.isActive()) {
                active.add(gameDenom);
            }
        }
        return active;
    }

    /**
     * The ATR game-play profile.
     */
    public static class AtrGamePlayProfile {
        private final String progPaytableCategory;

        public AtrGamePlayProfile(final String progPaytableCategory) {
            this.progPaytableCategory = progPaytableCategory;
        }

        public String getProgPaytableCategory() {
            return progPaytableCategory;
        }
    }
}
