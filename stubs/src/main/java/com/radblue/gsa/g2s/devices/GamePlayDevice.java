// Stand-in for the G2S engine (com.radblue): a game-play device, enabled or disabled by the EGM and by the host.
package com.radblue.gsa.g2s.devices;

import com.radblue.gsa.g2s.commands.progressive.ProgressiveSetProgressiveState;
import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;
import com.radblue.gsa.g2s.core.types.G2sHost;

public class GamePlayDevice extends AbstractDevice {
    private final Status status = new Status();

    public GamePlayDevice(final int deviceId, final G2sHost host) {
        super(G2sDeviceClass.GAME_PLAY, deviceId, host);
    }

    public Status getStatus() {
        return status;
    }

    public void setEgmEnabled(final boolean egmEnabled) {
        status.setEgmEnabled(egmEnabled);
    }

    /**
     * The device follows the host's enable or disable of its progressive.
     */
    public void update(final ProgressiveSetProgressiveState command) {
        status.hostEnabled = command.isEnable();
    }

    @Override
    public boolean isHostEnabled() {
        return status.hostEnabled;
    }

    public static class Status {
        private volatile boolean egmEnabled = true;
        private volatile boolean hostEnabled = true;

        public boolean isEgmEnabled() {
            return egmEnabled;
        }

        public void setEgmEnabled(final boolean egmEnabled) {
            this.egmEnabled = egmEnabled;
        }
    }
}
