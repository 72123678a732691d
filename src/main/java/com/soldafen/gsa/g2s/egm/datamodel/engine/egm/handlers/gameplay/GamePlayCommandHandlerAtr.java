/*
 * Answers the host's getGamePlayProfile request for an ATR game play device by replying with that
 * device's profile. The request is validated and the device is looked up by the command's device
 * id. If sanityChecks rejects the request, the method returns before any reply; otherwise a
 * GamePlayGamePlayProfile response goes to the message's destination.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.gameplay;

import com.soldafen.gsa.g2s.commands.gameplay.GamePlayGamePlayProfile;
import com.soldafen.gsa.g2s.devices.AtrGamePlayDevice;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.GamePlayCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.ResponseAdapter;
import com.radblue.gsa.g2s.commands.gameplay.GamePlayGetGamePlayProfile;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

public class GamePlayCommandHandlerAtr extends GamePlayCommandHandler {
    public GamePlayCommandHandlerAtr(final SmartEgmCommandHandlerSource source) {
        super(source);
    }

    public void gamePlayGetGamePlayProfile(final G2sMessage message) {
        final GamePlayGetGamePlayProfile command = new GamePlayGetGamePlayProfile(message);

        command.validateRequest();

        final AtrGamePlayDevice device = getDeviceManager().getDevice(AtrGamePlayDevice.class, command.getDeviceId());
        // When sanityChecks rejects the message, command or device, this method returns and sends
        // nothing itself.
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Game Play Profile [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);

        // The ResponseAdapter ties the reply to the incoming command, and the same destination is
        // used both inside the reply and for the transmit.
        final GamePlayGamePlayProfile newCommand =
                new GamePlayGamePlayProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile());

        transmitCommand(destination, newCommand);
    }
}
