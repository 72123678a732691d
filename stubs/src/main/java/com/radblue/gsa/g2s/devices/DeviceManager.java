// Stand-in for the G2S engine (com.radblue): the EGM's devices, found by type and id.
package com.radblue.gsa.g2s.devices;

import com.radblue.gsa.g2s.core.types.DeviceId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceManager {
    private final List<AbstractDevice> devices = new CopyOnWriteArrayList<>();

    public void add(final AbstractDevice device) {
        device.setDeviceManager(this);
        devices.add(device);
    }

    public <T> T getDevice(final Class<T> type, final DeviceId deviceId) {
        for (final AbstractDevice device : devices) {
            if (type.isInstance(device) && device.getDeviceId().equals(deviceId)) {
                return type.cast(device);
            }
        }
        return null;
    }

    public <T> T getFirstDevice(final Class<T> type) {
        final Collection<T> all = getAllDevices(type);
        return all.isEmpty() ? null : all.iterator().next();
    }

    public <T> Collection<T> getAllDevices(final Class<T> type) {
        final List<T> result = new ArrayList<>();
        for (final AbstractDevice device : devices) {
            if (type.isInstance(device)) {
                result.add(type.cast(device));
            }
        }
        return result;
    }
}
