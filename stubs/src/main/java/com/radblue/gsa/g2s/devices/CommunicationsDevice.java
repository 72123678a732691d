// Stand-in for the G2S engine (com.radblue): the communications device of one host; its id is the host's id.
package com.radblue.gsa.g2s.devices;

import com.radblue.gsa.g2s.core.enums.CommunicationsState;
import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;
import com.radblue.gsa.g2s.core.types.G2sHost;

public class CommunicationsDevice extends AbstractDevice {
    private volatile CommunicationsState commsState = CommunicationsState.CLOSED;

    public CommunicationsDevice(final G2sHost host) {
        super(G2sDeviceClass.COMMUNICATIONS, host.getHostId(), host);
    }

    public CommunicationsState getCommsState() {
        return commsState;
    }

    public void setCommsState(final CommunicationsState commsState) {
        this.commsState = commsState;
    }
}
