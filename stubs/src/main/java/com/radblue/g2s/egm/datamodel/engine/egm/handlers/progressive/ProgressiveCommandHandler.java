// Stand-in for the G2S engine (com.radblue): the progressive command handler; the engine's progressive host monitor is only logged.
package com.radblue.g2s.egm.datamodel.engine.egm.handlers.progressive;

import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.devices.AbstractDevice;

public abstract class ProgressiveCommandHandler extends SmartEgmCommandHandler {
    protected ProgressiveCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, G2sDeviceClass.PROGRESSIVE);
    }

    public abstract void progressiveGetProgressiveProfile(G2sMessage message);

    public abstract void progressiveGetProgressiveStatus(G2sMessage message);

    public abstract void progressiveSetControllerConfig(G2sMessage message);

    public abstract void progressiveSetProgressiveState(G2sMessage message);

    protected void postToProgressiveHostMonitor(final AbstractG2SCommand command, final AbstractDevice device) {
        infof("Progressive host monitor: %s for %s", command.getCommandName(), device);
    }

    protected void updateProgressiveHostMonitor(final AbstractDevice device) {
        infof("Progressive host monitor: %s updated", device);
    }
}
