// Stand-in for the G2S engine (com.radblue): the device a G2S message is addressed to (class and id).
package com.radblue.gsa.g2s.core.types;

public final class G2sDevice {
    private final String deviceClass;
    private final DeviceId deviceId;

    public G2sDevice(final String deviceClass, final int deviceId) {
        this.deviceClass = deviceClass;
        this.deviceId = new DeviceId(deviceId);
    }

    /**
     * Device 0 stands for "any device of the class".
     */
    public boolean isZero() {
        return deviceId.getValue() == 0;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public String toDisplayable() {
        return deviceClass + "[" + deviceId + "]";
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
