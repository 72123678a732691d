// Stand-in for the G2S engine (com.radblue): the host's progressive request read from a received message.
package com.radblue.gsa.g2s.commands.progressive;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

public class ProgressiveGetProgressiveStatus extends AbstractG2SCommand {
    public ProgressiveGetProgressiveStatus(final G2sMessage message) {
        super(message);
    }
}
