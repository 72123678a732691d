package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's getEpisodicProfile request.
 */
public class EpisodicGamingGetEpisodicProfile extends AbstractG2SCommand {
    public EpisodicGamingGetEpisodicProfile(final G2sMessage message) {
        super(message);
    }
}
