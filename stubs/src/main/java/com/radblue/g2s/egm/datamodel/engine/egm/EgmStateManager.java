// Stand-in for the G2S engine (com.radblue): keeps which devices the host disabled, with the host's text.
package com.radblue.g2s.egm.datamodel.engine.egm;

import com.radblue.gsa.g2s.devices.AbstractDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EgmStateManager {
    private final Map<AbstractDevice, String> hostDisabled = new ConcurrentHashMap<>();

    public void updateHostEnabled(final AbstractDevice device, final String disableText) {
        if (device.isHostEnabled()) {
            hostDisabled.remove(device);
        } else {
            hostDisabled.put(device, disableText);
        }
    }

    /**
     * The host's disable text, or null while the host has the device enabled.
     */
    public String getHostDisabledText(final AbstractDevice device) {
        return hostDisabled.get(device);
    }
}
