// Stand-in for the G2S engine (com.radblue): a G2S error received from a host.
package com.radblue.gsa.g2s.commands;

import com.radblue.gsa.g2s.core.messages.G2sMessage;

public class G2SError {
    private final G2sMessage message;

    public G2SError(final G2sMessage message) {
        this.message = message;
    }

    public String getErrorCode() {
        return message.getErrorCode();
    }

    public String getErrorText() {
        return message.getErrorText();
    }
}
