// Stand-in for the G2S engine (com.radblue): the host's progressive setProgressiveState request.
package com.radblue.gsa.g2s.commands.progressive;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

public class ProgressiveSetProgressiveState extends AbstractG2SCommand {
    public ProgressiveSetProgressiveState(final G2sMessage message) {
        super(message);
    }

    public boolean isEnable() {
        return getBoolean("enable");
    }

    public String getDisableText() {
        return getString("disableText");
    }
}
