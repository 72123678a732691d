// Stand-in for the G2S engine (com.radblue): what command handlers need from their EGM.
package com.radblue.g2s.egm.datamodel.engine.egm;

import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.commands.G2sCommand;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.devices.AbstractDevice;

import uber.prime.types.APICallResult;

public interface SmartEgmCommandHandlerSource extends EventProcessorSource {
    EgmId getEgmId();

    G2SSchemaVersion getSchemaVersion();

    MasterCommandHandler getMasterCommandHandler();

    EgmStateManager getEgmStateManager();

    APICallResult transmitCommand(G2sCommandDestinationImpl destination, G2sCommand command);

    /**
     * Answers the command's request with a G2S error.
     */
    void transmitError(AbstractG2SCommand command, AbstractDevice device, String errorCode, String errorText);

    void generateEvent(AbstractDevice device, String eventCode, AbstractDevice[] associatedDevices);

    void displayEgmMessage(String text);

    Thread createThread(Runnable runnable, String name);
}
