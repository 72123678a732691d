// Stand-in for the G2S engine (com.radblue): one end of a G2S connection, which takes delivered messages.
package com.radblue.g2s.egm.datamodel.engine.transport;

import com.radblue.gsa.g2s.core.messages.G2sMessage;

public interface G2sTransport {
    void deliver(G2sMessage message);
}
