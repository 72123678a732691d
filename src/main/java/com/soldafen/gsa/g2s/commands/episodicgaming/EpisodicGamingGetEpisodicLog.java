package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.datamodel.bindings.G2sLogRequest;

/**
 * The host's getEpisodicLog request.
 */
public class EpisodicGamingGetEpisodicLog extends AbstractG2SCommand implements G2sLogRequest {
    public EpisodicGamingGetEpisodicLog(final G2sMessage message) {
        super(message);
    }

    @Override
    public long getLastSequence() {
        return getInt("lastSequence");
    }

    @Override
    public int getTotalEntries() {
        return getInt("totalEntries");
    }
}
