package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicParamsInfo;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's episodic parameters, as a request or as the answer to getEpisodicParams.
 */
public class EpisodicGamingSetEpisodicParams extends AbstractG2SCommand {
    public EpisodicGamingSetEpisodicParams(final G2sMessage message) {
        super(message);
    }

    public EpisodicParamsInfo getInfo() {
        return (EpisodicParamsInfo) getMessage().get("info");
    }
}
