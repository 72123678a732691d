// Stand-in for the G2S engine (com.radblue): an ID reader device, its type and the ID it holds.
package com.radblue.gsa.g2s.devices;

import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;
import com.radblue.gsa.g2s.core.enums.IdReaderType;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.events.IDReaderMBEvent;

public class IdReaderDevice extends AbstractDevice {
    private final Profile profile;
    private final Status status = new Status();

    public IdReaderDevice(final int deviceId, final G2sHost host, final IdReaderType idReaderType) {
        super(G2sDeviceClass.ID_READER, deviceId, host);
        this.profile = new Profile(idReaderType);
    }

    public Profile getProfile() {
        return profile;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Makes the bus event that tells of an ID inserted into or removed from this reader.
     */
    public IDReaderMBEvent createEvent(final EgmId egmId, final String eventName, final String idNumber) {
        return new IDReaderMBEvent(egmId, eventName, this, idNumber);
    }

    public static class Profile {
        private final IdReaderType idReaderType;

        Profile(final IdReaderType idReaderType) {
            this.idReaderType = idReaderType;
        }

        public IdReaderType getIdReaderType() {
            return idReaderType;
        }
    }

    public static class Status {
        private volatile String idNumber = "";

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(final String idNumber) {
            this.idNumber = idNumber;
        }
    }
}
