// Stand-in for the G2S engine (com.radblue): base of every EGM device, owned by one host.
package com.radblue.gsa.g2s.devices;

import com.radblue.gsa.g2s.core.enums.DeviceClass;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.G2sHost;

public abstract class AbstractDevice {
    private final DeviceClass deviceClass;
    private final DeviceId deviceId;
    private final G2sHost host;
    private volatile DeviceManager deviceManager;

    protected AbstractDevice(final DeviceClass deviceClass, final int deviceId, final G2sHost host) {
        this.deviceClass = deviceClass;
        this.deviceId = new DeviceId(deviceId);
        this.host = host;
    }

    public DeviceClass getDeviceClass() {
        return deviceClass;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public G2sHost getHost() {
        return host;
    }

    /**
     * The owning host's communications device has the host's id.
     */
    public DeviceId getOwnerId() {
        return new DeviceId(host.getHostId());
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    void setDeviceManager(final DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    public boolean isHostEnabled() {
        return true;
    }

    @Override
    public String toString() {
        return deviceClass.getName() + "[" + deviceId + "]";
    }
}
