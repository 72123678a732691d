package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's point balance for an account.
 */
public class EpisodicGamingHostPointBalance extends AbstractG2SCommand {
    public EpisodicGamingHostPointBalance(final G2sMessage message) {
        super(message);
    }

    public int getAccountId() {
        return getInt("accountId");
    }

    public int getPointBalance() {
        return getInt("pointBalance");
    }
}
