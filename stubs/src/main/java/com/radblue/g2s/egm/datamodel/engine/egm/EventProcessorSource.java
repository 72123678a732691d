// Stand-in for the G2S engine (com.radblue): what the event processor needs from its EGM.
package com.radblue.g2s.egm.datamodel.engine.egm;

import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.datamodel.LogManager;
import com.radblue.gsa.g2s.devices.DeviceManager;

import uber.prime.types.APICallResult;

public interface EventProcessorSource {
    LogManager getLogManager();

    DeviceManager getDeviceManager();

    /**
     * Sends a message to the host it names.
     */
    APICallResult send(G2sMessage message);
}
