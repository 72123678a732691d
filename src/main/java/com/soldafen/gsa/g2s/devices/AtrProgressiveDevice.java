/*
 * Models a progressive device as the engine's abstract device plus a fixed profile and a
 * changeable status. The host's set-progressive-state command sets the status enable flag, and
 * isHostEnabled reports that flag to the engine. The controller configuration and its completeness
 * flag also live in the status, but separate calls set them. isDeviceInConfiguration checks a
 * game-play device against the profile's list of associated devices.
 */
package com.soldafen.gsa.g2s.devices;

import com.soldafen.gsa.g2s.commands.progressive.ProgressiveSetControllerConfig;
import com.radblue.gsa.g2s.commands.progressive.ProgressiveSetProgressiveState;
import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.GamePlayDevice;

import java.util.List;

/**
 * An ATR progressive device, whose levels' RTP a progressive controller configures.
 */
public class AtrProgressiveDevice extends AbstractDevice {
    private final AtrProgressiveProfile profile;
    /**
     * Each device gets its own status object, created host enabled and with no controller
     * configuration.
     */
    private final AtrProgressiveStatus status = new AtrProgressiveStatus();

    public AtrProgressiveDevice(final int deviceId, final G2sHost host, final AtrProgressiveProfile profile) {
        super(G2sDeviceClass.PROGRESSIVE, deviceId, host);
        this.profile = profile;
    }

    public AtrProgressiveProfile getProfile() {
        return profile;
    }

    public AtrProgressiveStatus getStatus() {
        return status;
    }

    @Override
    public boolean isHostEnabled() {
        return status.isHostEnabled();
    }

    public void update(final ProgressiveSetProgressiveState command) {
        // Writes the nested status field directly, because the status class has no setter for it.
        status.hostEnabled = command.isEnable();
    }

    /**
     * True for the game-play devices associated with this progressive.
     */
    public boolean isDeviceInConfiguration(final GamePlayDevice gamePlayDevice) {
        // Membership uses DeviceId equality. In the example EGM both game-play devices are listed,
        // so the check is true for both.
        return profile.getAssociatedGamePlayDevices().contains(gamePlayDevice.getDeviceId());
    }

    /**
     * The profile: progressive RTP support, the level profiles (level ids) and the associated
     * game-play devices.
     */
    public static class AtrProgressiveProfile {
        private final boolean progRtpSupported;
        /**
         * Level ids as plain integers; the example passes 1 and 2.
         */
        private final List<Integer> gameLevelProfiles;
        private final List<DeviceId> associatedGamePlayDevices;

        public AtrProgressiveProfile(final boolean progRtpSupported, final List<Integer> gameLevelProfiles,
                final List<DeviceId> associatedGamePlayDevices) {
            this.progRtpSupported = progRtpSupported;
            this.gameLevelProfiles = gameLevelProfiles;
            this.associatedGamePlayDevices = associatedGamePlayDevices;
        }

        public boolean isProgRtpSupported() {
            return progRtpSupported;
        }

        public List<Integer> getGameLevelProfiles() {
            return gameLevelProfiles;
        }

        public List<DeviceId> getAssociatedGamePlayDevices() {
            return associatedGamePlayDevices;
        }
    }

    /**
     * The status: host enabled, and whether the last controller configuration was complete.
     */
    public static class AtrProgressiveStatus {
        private volatile boolean hostEnabled = true;
        /**
         * Stays false until setControllerConfigOk(true) is called. Storing a configuration through
         * update does not change it, so the two must be set separately.
         */
        private volatile boolean controllerConfigOk;
        private volatile ProgressiveSetControllerConfig controllerConfig;

        public boolean isHostEnabled() {
            return hostEnabled;
        }

        public boolean isControllerConfigOk() {
            return controllerConfigOk;
        }

        public void setControllerConfigOk(final boolean controllerConfigOk) {
            this.controllerConfigOk = controllerConfigOk;
        }

        public ProgressiveSetControllerConfig getControllerConfig() {
            return controllerConfig;
        }

        /**
         * Replaces the stored configuration; getControllerConfig returns null until this is first
         * called.
         */
        public void update(final ProgressiveSetControllerConfig controllerConfig) {
            this.controllerConfig = controllerConfig;
        }
    }
}
