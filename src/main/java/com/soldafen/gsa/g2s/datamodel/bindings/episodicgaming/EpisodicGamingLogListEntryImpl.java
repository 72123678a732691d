/*
 * Keeps one episodic session's record for the log: an identity fixed when the entry is made, and
 * session figures that later calls overwrite. The constructor copies the device's numeric id, and
 * from the device's status at that moment it copies the session ID number and status level. Later
 * status changes reach the entry only through updateStatusLevel. The two update overloads and
 * stopSession change the other figures, and toString prints every field, including those no getter
 * returns.
 */
package com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming;

import com.soldafen.gsa.g2s.core.enums.EpisodicSessionState;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.gsa.g2s.core.types.G2sMeterValue;

/**
 * A log entry that takes the device, ID number and status level from the device when it is made.
 */
public class EpisodicGamingLogListEntryImpl implements EpisodicGamingLogListEntry {
    /**
     * Both numbers come from the caller. The log test expects each to start at 1 and to start at 1
     * again after a master reset.
     */
    private final long transactionId;
    private final long logSequence;
    /**
     * Only the int value of the device id is kept, and only toString reads it.
     */
    private final int deviceId;
    private final int idNumber;
    private volatile EpisodicSessionState sessionState;
    private volatile int startingPoints;
    private volatile int pointBalanceWager;
    private volatile int pointBalanceNonWager;
    private volatile int gamesPlayed;
    /**
     * Starts at ZERO rather than null, so toString has a meter value to print before the first
     * game update.
     */
    private volatile G2sMeterValue wageredAmount = G2sMeterValue.ZERO;
    private volatile long wageredCredits;
    private volatile int statusLevel;

    public EpisodicGamingLogListEntryImpl(final long transactionId, final long logSequence, final EpisodicGamingDevice device,
            final EpisodicSessionState sessionState) {
        this.transactionId = transactionId;
        this.logSequence = logSequence;
        this.deviceId = device.getDeviceId().getValue();
        // These values are read from the status now, so the status must already hold the session's
        // ID number when the entry is made; setting it afterwards leaves this entry as it was.
        this.idNumber = device.getStatus().getIdNumber();
        this.statusLevel = device.getStatus().getStatusLevel();
        this.sessionState = sessionState;
    }

    @Override
    public long getTransactionId() {
        return transactionId;
    }

    @Override
    public long getLogSequence() {
        return logSequence;
    }

    @Override
    public int getIdNumber() {
        return idNumber;
    }

    @Override
    public EpisodicSessionState getSessionState() {
        return sessionState;
    }

    @Override
    public int getStartingPoints() {
        return startingPoints;
    }

    @Override
    public int getPointBalanceWager() {
        return pointBalanceWager;
    }

    @Override
    public int getGamesPlayed() {
        return gamesPlayed;
    }

    @Override
    public int getStatusLevel() {
        return statusLevel;
    }

    @Override
    public void update(final int startingPoints) {
        this.startingPoints = startingPoints;
    }

    /**
     * Each argument replaces the stored value rather than adding to it, so a second call with the
     * same numbers leaves the entry unchanged.
     */
    @Override
    public void update(final int pointBalanceWager, final int pointBalanceNonWager, final int gamesPlayed, final G2sMeterValue wageredAmount,
            final long wageredCredits) {
        this.pointBalanceWager = pointBalanceWager;
        this.pointBalanceNonWager = pointBalanceNonWager;
        this.gamesPlayed = gamesPlayed;
        this.wageredAmount = wageredAmount;
        this.wageredCredits = wageredCredits;
    }

    @Override
    public void updateStatusLevel(final int statusLevel) {
        this.statusLevel = statusLevel;
    }

    @Override
    public void stopSession() {
        // Only the state changes; points, games and wagered figures keep their last values.
        sessionState = EpisodicSessionState.SESSION_CLOSED;
    }

    @Override
    public String toString() {
        return "EpisodicGamingLogListEntry( sequence=" + logSequence + ", transactionId=" + transactionId + ", device=" + deviceId + ", idNumber="
                + idNumber + ", state=" + sessionState + ", startingPoints=" + startingPoints + ", wager=" + pointBalanceWager + ", nonWager="
                + pointBalanceNonWager + ", games=" + gamesPlayed + ", wageredAmount=" + wageredAmount + ", wageredCredits=" + wageredCredits
                + ", statusLevel=" + statusLevel + " )";
    }
}
