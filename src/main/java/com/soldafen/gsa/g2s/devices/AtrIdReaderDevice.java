package com.soldafen.gsa.g2s.devices;

import com.radblue.gsa.g2s.core.enums.IdReaderType;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.devices.IdReaderDevice;
import com.radblue.gsa.g2s.events.IDReaderMBEvent;
import com.radblue.gsa.messagebus.MessageBusKey;

/**
 * An ATR ID reader. It holds the unique name of the account whose ID it reads, and its ID events
 * carry that name.
 */
public class AtrIdReaderDevice extends IdReaderDevice {
    private volatile String uniqueName = "";

    public AtrIdReaderDevice(final int deviceId, final G2sHost host, final IdReaderType idReaderType) {
        super(deviceId, host, idReaderType);
    }

    public void setUniqueName(final String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @Override
    public IDReaderMBEvent createEvent(final EgmId egmId, final String eventName, final String idNumber) {
        return new AtrIDReaderMBEvent(egmId, eventName, this, idNumber, uniqueName);
    }

    /**
     * An ID reader event with the account's unique name.
     */
    public static class AtrIDReaderMBEvent extends IDReaderMBEvent {
        private final String uniqueName;

        public AtrIDReaderMBEvent(final MessageBusKey key, final String name, final IdReaderDevice device, final String idNumber,
                final String uniqueName) {
            super(key, name, device, idNumber);
            this.uniqueName = uniqueName;
        }

        public String getUniqueName() {
            return uniqueName;
        }
    }
}
