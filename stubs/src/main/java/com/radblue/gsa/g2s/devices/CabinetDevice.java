// Stand-in for the G2S engine (com.radblue): the EGM's cabinet device.
package com.radblue.gsa.g2s.devices;

import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;
import com.radblue.gsa.g2s.core.types.G2sHost;

public class CabinetDevice extends AbstractDevice {
    public CabinetDevice(final int deviceId, final G2sHost host) {
        super(G2sDeviceClass.CABINET, deviceId, host);
    }
}
