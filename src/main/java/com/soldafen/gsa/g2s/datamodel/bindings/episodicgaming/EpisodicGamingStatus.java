package com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming;

/**
 * An episodic gaming device's status: host enabled, and the session's ID number, host point
 * balance and status level (all 0 without a session).
 */
public class EpisodicGamingStatus {
    private volatile boolean hostEnabled = true;
    private volatile int idNumber;
    private volatile int hostPointBalance;
    private volatile int statusLevel;

    public boolean isHostEnabled() {
        return hostEnabled;
    }

    public void setHostEnabled(final boolean hostEnabled) {
        this.hostEnabled = hostEnabled;
    }

    public int getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(final int idNumber) {
        this.idNumber = idNumber;
    }

    public int getHostPointBalance() {
        return hostPointBalance;
    }

    public void setHostPointBalance(final int hostPointBalance) {
        this.hostPointBalance = hostPointBalance;
    }

    public int getStatusLevel() {
        return statusLevel;
    }

    public void setStatusLevel(final int statusLevel) {
        this.statusLevel = statusLevel;
    }
}
