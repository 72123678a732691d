/*
 * Holds one set of host episodic parameters and turns a point total into the status level that
 * total reaches. The constructor numbers the thresholds by argument position, and
 * getEpisodicThreshold chooses among them by value, so the two orders need not agree.
 */
package com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's episodic parameters: the point formula and the status level thresholds.
 */
public class EpisodicParamsInfo {
    private final int episodicParamsId;
    private final String episodicLinkName;
    private final String episodicPointFormula;
    private final Instant startDateTime;
    /**
     * The getter returns this list itself, not a copy, so changes made through it affect later
     * lookups.
     */
    private final List<EpisodicThreshold> episodicThresholds = new ArrayList<>();

    /**
     * The thresholds take status levels 1, 2, ... in the order given.
     */
    public EpisodicParamsInfo(final int episodicParamsId, final String episodicLinkName, final String episodicPointFormula,
            final Instant startDateTime, final int... thresholdValues) {
        this.episodicParamsId = episodicParamsId;
        this.episodicLinkName = episodicLinkName;
        this.episodicPointFormula = episodicPointFormula;
        this.startDateTime = startDateTime;
        // With the values 100, 500 and 1000 the levels are 1, 2 and 3; with no values the list
        // stays empty.
        for (int i = 0; i < thresholdValues.length; i++) {
            episodicThresholds.add(new EpisodicThreshold(thresholdValues[i], i + 1));
        }
    }

    public int getEpisodicParamsId() {
        return episodicParamsId;
    }

    public String getEpisodicLinkName() {
        return episodicLinkName;
    }

    public String getEpisodicPointFormula() {
        return episodicPointFormula;
    }

    public Instant getStartDateTime() {
        return startDateTime;
    }

    public List<EpisodicThreshold> getEpisodicThresholds() {
        return episodicThresholds;
    }

    /**
     * The highest threshold whose value is at most the points, or null when none is.
     */
    public EpisodicThreshold getEpisodicThreshold(final int points) {
        EpisodicThreshold reached = null;
        for (final EpisodicThreshold threshold : episodicThresholds) {
            // Because the test is strictly greater-than, the first of two equal values wins.
            // Example with 500 (level 1) and 100 (level 2): 300 points passes only 100, which
            // gives level 2; 600 passes both and 500 wins, which gives level 1.
            if (threshold.getThresholdValue() <= points && (reached == null || threshold.getThresholdValue() > reached.getThresholdValue())) {
                reached = threshold;
            }
        }
        return reached;
    }
}
