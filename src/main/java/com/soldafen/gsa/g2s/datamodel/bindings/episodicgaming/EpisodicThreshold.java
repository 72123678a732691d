package com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming;

/**
 * The points at which a session reaches a status level.
 */
public class EpisodicThreshold {
    private final int thresholdValue;
    private final int statusLevel;

    public EpisodicThreshold(final int thresholdValue, final int statusLevel) {
        this.thresholdValue = thresholdValue;
        this.statusLevel = statusLevel;
    }

    public int getThresholdValue() {
        return thresholdValue;
    }

    public int getStatusLevel() {
        return statusLevel;
    }
}
