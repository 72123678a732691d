package com.soldafen.gsa.g2s.core.types;

/**
 * The progressive RTP that the controller configures for one progressive level.
 */
public class RtpLevelConfig {
    private final int levelId;
    private final int progRtp;

    public RtpLevelConfig(final int levelId, final int progRtp) {
        this.levelId = levelId;
        this.progRtp = progRtp;
    }

    @Override
    public String toString() {
        return "RtpLevelConfig( levelId=" + levelId + ", progRtp=" + progRtp + " )";
    }
}
