package com.soldafen.gsa.g2s.commands.episodicgaming;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's setEpisodicState request, which enables or disables the device.
 */
public class EpisodicGamingSetEpisodicState extends AbstractG2SCommand {
    public EpisodicGamingSetEpisodicState(final G2sMessage message) {
        super(message);
    }

    public boolean isEnable() {
        return getBoolean("enable");
    }

    public String getDisableText() {
        return getString("disableText");
    }
}
