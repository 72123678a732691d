package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's getEpisodicLogStatus request.
 */
public class EpisodicGamingGetEpisodicLogStatus extends AbstractG2SCommand {
    public EpisodicGamingGetEpisodicLogStatus(final G2sMessage message) {
        super(message);
    }
}
