// Stand-in for the G2S engine (com.radblue): a command that can be transmitted.
package com.radblue.gsa.g2s.commands;

import com.radblue.gsa.g2s.core.messages.G2sMessage;

public interface G2sCommand {
    G2sMessage getMessage();
}
