/*
 * Ties an episodic gaming device's fixed profile to its changeable status and to the host's latest
 * episodic parameters. Host commands and session code write the status through the update methods.
 * When a log entry is made, its constructor reads the ID number and status level back from that
 * status.
 */
package com.soldafen.gsa.g2s.devices;

import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingSetEpisodicState;
import com.soldafen.gsa.g2s.core.enums.ATRDeviceClass;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingProfile;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingStatus;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicParamsInfo;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.devices.AbstractDevice;

/**
 * The ATR episodic gaming device: its profile, its status and the host's episodic parameters.
 */
public class EpisodicGamingDevice extends AbstractDevice {
    private final EpisodicGamingProfile profile;
    /**
     * Starts host enabled, with the ID number, point balance and status level all at 0.
     */
    private final EpisodicGamingStatus status = new EpisodicGamingStatus();
    private volatile EpisodicParamsInfo episodicParams;

    public EpisodicGamingDevice(final int deviceId, final G2sHost host, final EpisodicGamingProfile profile) {
        super(ATRDeviceClass.ATR_EPISODIC_GAMING, deviceId, host);
        this.profile = profile;
    }

    public EpisodicGamingProfile getProfile() {
        return profile;
    }

    public EpisodicGamingStatus getStatus() {
        return status;
    }

    /**
     * Null until the host's parameters arrive.
     */
    public EpisodicParamsInfo getEpisodicParams() {
        return episodicParams;
    }

    public Integer getSystemId() {
        return profile.getSystemId();
    }

    public int getLinkTypeId() {
        return profile.getLinkTypeId();
    }

    @Override
    public boolean isHostEnabled() {
        return status.isHostEnabled();
    }

    /**
     * Only the enable flag is taken from the command.
     */
    public void update(final EpisodicGamingSetEpisodicState command) {
        status.setHostEnabled(command.isEnable());
    }

    public void update(final EpisodicParamsInfo info) {
        // Replaces any earlier parameters outright; passing null puts getEpisodicParams back in
        // its no-parameters state.
        this.episodicParams = info;
    }

    /**
     * Sets the session's ID number, host point balance and status level.
     */
    public void update(final int idNumber, final int hostPointBalance, final int statusLevel) {
        // Call this before making the session's log entry, so that the entry copies the new ID
        // number and status level.
        status.setIdNumber(idNumber);
        status.setHostPointBalance(hostPointBalance);
        status.setStatusLevel(statusLevel);
    }

    public void updateHostPointBalance(final int hostPointBalance) {
        status.setHostPointBalance(hostPointBalance);
    }

    public void updateStatusLevel(final int statusLevel) {
        status.setStatusLevel(statusLevel);
    }
}
