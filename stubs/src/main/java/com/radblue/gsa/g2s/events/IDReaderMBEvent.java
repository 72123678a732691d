// Stand-in for the G2S engine (com.radblue): an ID reader's bus event (ID inserted or removed).
package com.radblue.gsa.g2s.events;

import com.radblue.gsa.g2s.core.enums.IdReaderType;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.devices.IdReaderDevice;
import com.radblue.gsa.messagebus.MessageBusKey;
import com.radblue.gsa.messagebus.events.AbstractMBEvent;

public class IDReaderMBEvent extends AbstractMBEvent {
    private final IdReaderDevice device;
    private final String idNumber;

    public IDReaderMBEvent(final MessageBusKey key, final String name, final IdReaderDevice device, final String idNumber) {
        super(key, name);
        this.device = device;
        this.idNumber = idNumber;
    }

    public DeviceId getDeviceId() {
        return device.getDeviceId();
    }

    public String getIdNumber() {
        return idNumber;
    }

    public IdReaderType getIdReaderType() {
        return device.getProfile().getIdReaderType();
    }

    @Override
    public String toDisplayable() {
        return getName() + " " + device + " " + idNumber;
    }
}
