// Stand-in for the G2S engine (com.radblue): the ID reader command handler, which inserts and removes IDs.
package com.radblue.g2s.egm.datamodel.engine.egm.handlers;

import com.radblue.g2s.egm.datamodel.engine.egm.GameApi;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;
import com.radblue.gsa.g2s.devices.IdReaderDevice;
import com.radblue.gsa.messagebus.MessageBusFactoryImpl;

public class IDReaderCommandHandler extends SmartEgmCommandHandler {
    protected IDReaderCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, G2sDeviceClass.ID_READER);
    }

    /**
     * Puts the ID into an empty reader and posts IDReaderDevice.idInserted on the caller's thread.
     */
    public SmartEgm.InsertIDResult insertID(final IdReaderDevice device, final String idNumber) {
        if (!device.getStatus().getIdNumber().isEmpty()) {
            return new SmartEgm.InsertIDResult(true, "There is already an ID in " + device + ".", idNumber, "");
        }
        device.getStatus().setIdNumber(idNumber);
        infof("ID %s inserted into %s", idNumber, device);
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).post(device.createEvent(getEgmId(), "IDReaderDevice.idInserted", idNumber));
        return new SmartEgm.InsertIDResult(false, null, idNumber, "");
    }

    /**
     * Takes the ID out of the reader and posts IDReaderDevice.idRemoved on the caller's thread.
     */
    public GameApi.ApiResult removeId(final IdReaderDevice device, final boolean idAbandoned) {
        final String idNumber = device.getStatus().getIdNumber();
        if (idNumber.isEmpty()) {
            return new GameApi.ApiResult(true, "There is no ID in " + device + ".");
        }
        device.getStatus().setIdNumber("");
        infof("ID %s removed from %s", idNumber, device);
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).post(device.createEvent(getEgmId(), "IDReaderDevice.idRemoved", idNumber));
        return new GameApi.ApiResult(false, null);
    }
}
