// Stand-in for the G2S engine (com.radblue): an event a device can raise.
package com.radblue.gsa.g2s.devices;

public class DeviceEventDefinition {
    private final String eventCode;

    public DeviceEventDefinition(final String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventCode() {
        return eventCode;
    }
}
