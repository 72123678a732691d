// Stand-in for the G2S engine (com.radblue): the host's gameplay request read from a received message.
package com.radblue.gsa.g2s.commands.gameplay;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

public class GamePlayGetGamePlayProfile extends AbstractG2SCommand {
    public GamePlayGetGamePlayProfile(final G2sMessage message) {
        super(message);
    }
}
