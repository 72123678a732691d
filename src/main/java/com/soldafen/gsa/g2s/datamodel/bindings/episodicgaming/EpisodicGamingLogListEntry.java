package com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming;

import com.soldafen.gsa.g2s.core.enums.EpisodicSessionState;
import com.radblue.gsa.g2s.core.types.G2sMeterValue;
import com.radblue.gsa.g2s.datamodel.bindings.G2sLogEntry;

/**
 * One episodic gaming session in the episodic gaming log.
 */
public interface EpisodicGamingLogListEntry extends G2sLogEntry {
    long getTransactionId();

    int getIdNumber();

    EpisodicSessionState getSessionState();

    int getStartingPoints();

    int getPointBalanceWager();

    int getGamesPlayed();

    int getStatusLevel();

    /**
     * Records the points the session started with.
     */
    void update(int startingPoints);

    /**
     * Records the session's totals after a game.
     */
    void update(int pointBalanceWager, int pointBalanceNonWager, int gamesPlayed, G2sMeterValue wageredAmount, long wageredCredits);

    void updateStatusLevel(int statusLevel);

    /**
     * Marks the session closed.
     */
    void stopSession();
}
