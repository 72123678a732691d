// Stand-in for the G2S engine (com.radblue): the host a command is sent to.
package com.radblue.g2s.egm.datamodel.engine.transport.destination;

import com.radblue.gsa.g2s.core.types.G2sHost;

public class G2sCommandDestinationImpl {
    private final G2sHost host;

    public G2sCommandDestinationImpl(final G2sHost host) {
        this.host = host;
    }

    public G2sHost getHost() {
        return host;
    }
}
