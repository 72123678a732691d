package com.soldafen.gsa.g2s.commands.progressive;

import com.soldafen.gsa.g2s.core.types.RtpLevelConfig;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.G2sDenomId;

import java.util.List;

/**
 * The progressive controller's setControllerConfig request.
 */
public class ProgressiveSetControllerConfig extends AbstractG2SCommand {
    public ProgressiveSetControllerConfig(final G2sMessage message) {
        super(message);
    }

    public int getProgressiveId() {
        return getInt("progressiveId");
    }

    public G2sDenomId getProgressiveDenomId() {
        return G2sDenomId.valueOf(getInt("progressiveDenomId"));
    }

    public String getProgressivePaytableCategory() {
        return getString("progressivePaytableCategory");
    }

    @SuppressWarnings("unchecked")
    public List<RtpLevelConfig> getLevelConfigs() {
        final Object levelConfigs = getMessage().get("levelConfigs");
        return levelConfigs == null ? List.of() : (List<RtpLevelConfig>) levelConfigs;
    }
}
