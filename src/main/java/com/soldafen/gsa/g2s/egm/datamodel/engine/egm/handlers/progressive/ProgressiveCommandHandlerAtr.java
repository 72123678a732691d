/*
 * Handles host progressive commands for the ATR progressive device: profile and status queries,
 * progressive state changes and controller configuration. Each handler parses the message,
 * validates it, looks up the AtrProgressiveDevice by the command's device id and stops if
 * sanityChecks rejects it, then replies to the message's destination. A state change that flips
 * host-enabled passes the new state to the game play devices in the progressive's configuration
 * and updates the EGM state manager; every accepted state command also notifies the progressive
 * host monitor. Controller configuration goes to an inner helper that checks RTP support and the
 * level count, adjusts associated game play devices' denoms and enable state, and then
 * acknowledges.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.progressive;

import com.soldafen.gsa.g2s.commands.progressive.ProgressiveControllerConfigAck;
import com.soldafen.gsa.g2s.commands.progressive.ProgressiveProgressiveProfile;
import com.soldafen.gsa.g2s.commands.progressive.ProgressiveProgressiveStatus;
import com.soldafen.gsa.g2s.commands.progressive.ProgressiveSetControllerConfig;
import com.soldafen.gsa.g2s.core.types.RtpLevelConfig;
import com.soldafen.gsa.g2s.devices.AtrGamePlayDevice;
import com.soldafen.gsa.g2s.devices.AtrProgressiveDevice;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.progressive.ProgressiveCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.ResponseAdapter;
import com.radblue.gsa.g2s.commands.progressive.ProgressiveGetProgressiveProfile;
import com.radblue.gsa.g2s.commands.progressive.ProgressiveGetProgressiveStatus;
import com.radblue.gsa.g2s.commands.progressive.ProgressiveSetProgressiveState;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.G2sDenomId;
import com.radblue.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.radblue.gsa.g2s.devices.CabinetDevice;
import com.radblue.gsa.g2s.devices.GamePlayDevice;

import java.util.Collection;

public class ProgressiveCommandHandlerAtr extends ProgressiveCommandHandler {
    public ProgressiveCommandHandlerAtr(final SmartEgmCommandHandlerSource source) {
        super(source);
    }

    @Override
    public void progressiveGetProgressiveProfile(final G2sMessage message) {
        final ProgressiveGetProgressiveProfile command = new ProgressiveGetProgressiveProfile(message);

        command.validateRequest();

        final AtrProgressiveDevice device = getDeviceManager().getDevice(AtrProgressiveDevice.class, command.getDeviceId());
        // If sanityChecks rejects the request, this handler returns and sends no profile itself.
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our ATR Progressive profile [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);

        transmitCommand(destination,
                new ProgressiveProgressiveProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile()));

        // The host monitor is told of the request only after the profile reply has been passed to
        // transmitCommand.
        postToProgressiveHostMonitor(command, device);
    }

    @Override
    public void progressiveGetProgressiveStatus(final G2sMessage message) {
        final ProgressiveGetProgressiveStatus command = new ProgressiveGetProgressiveStatus(message);

        command.validateRequest();

        final AtrProgressiveDevice device = getDeviceManager().getDevice(AtrProgressiveDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our ATR Progressive status [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);

        final ProgressiveProgressiveStatus newCommand =
                new ProgressiveProgressiveStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());

        transmitCommand(destination, newCommand);

        // Same order as the profile query: the reply first, then the host monitor post.
        postToProgressiveHostMonitor(command, device);
    }

    @Override
    public void progressiveSetControllerConfig(final G2sMessage message) {
        // A new helper is made for each message; it has no fields, so nothing carries over between
        // calls.
        new SetControllerConfigHandler().execute(message);
    }

    @Override
    public void progressiveSetProgressiveState(final G2sMessage message) {
        final ProgressiveSetProgressiveState command = new ProgressiveSetProgressiveState(message);

        command.validateRequest();

        final AtrProgressiveDevice device = getDeviceManager().getDevice(AtrProgressiveDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        final CabinetDevice cabinetDevice = device.getDeviceManager().getFirstDevice(CabinetDevice.class);
        // A cabinet device must exist before anything changes; without one, the command is logged
        // and dropped with no response, and the progressive device is left untouched.
        if (cabinetDevice == null) {
            errorf("There is no cabinet device in this EGM.  Progressive.setProgressiveState command cannot proceed.");
            return;
        }

        infof("The host is setting our Progressive state [device=%s]", device);

        // Captured before the update, so the comparison below can detect a real transition instead
        // of reacting to every command.
        final boolean oldHostEnabled = device.getStatus().isHostEnabled();

        // Applies the command to the device, so both the status sent next and the comparison below
        // see the new state.
        device.update(command);

        final G2sCommandDestinationImpl destination = getDestination(message);

        final ProgressiveProgressiveStatus newCommand =
                new ProgressiveProgressiveStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());

        transmitCommand(destination, newCommand);

        // Example: the status is enabled and the command disables it, so true != false; G2S_PGE003
        // fires and the configured game play devices are updated. A repeated disable finds no
        // change and skips this whole block.
        if (oldHostEnabled != device.getStatus().isHostEnabled()) {
            generateEvent(device, command.isEnable() ? "G2S_PGE004" : "G2S_PGE003");

            getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());

            // if the host has enabled our progressive, re-enable any disabled game play devices
            // if the host has disabled our progressive, disable any game play devices linked to this progressive RTP.
            final Collection<GamePlayDevice> gamePlayDevices = getDeviceManager().getAllDevices(GamePlayDevice.class);
            for (GamePlayDevice gamePlayDevice : gamePlayDevices) {
                // Only game play devices included in this progressive's configuration follow its
                // enable state.
                if (!device.isDeviceInConfiguration(gamePlayDevice)) {
                    continue;
                }

                gamePlayDevice.update(command);
                // The event reflects each game play device's state after the update, and it fires
                // for every configured device even if that device's own state did not change.
                if (gamePlayDevice.isHostEnabled()) {
                    infof("Enabled Game Play device %s", gamePlayDevice);
                    generateEvent(gamePlayDevice, "G2S_GPE002");
                } else {
                    infof("Disabled Game Play device %s", gamePlayDevice);
                    generateEvent(gamePlayDevice, "G2S_GPE001");
                }
                getSource().getEgmStateManager().updateHostEnabled(gamePlayDevice, command.getDisableText());
            }
        }

        // These three calls run on every accepted state command, whether or not the enabled flag
        // changed.
        notifyStateChange(device);
        updateProgressiveHostMonitor(device);

        postToProgressiveHostMonitor(command, device);

        // The disable text is shown on the EGM only when disabling with non-empty text; an enable
        // never shows it.
        if (!command.isEnable() && !command.getDisableText().isEmpty()) {
            displayEgmMessage(command.getDisableText());
        }
    }

    /**
     * Non-static inner class, so it uses the enclosing handler's device manager, event, error and
     * transmit helpers. Its checks run in order, and each failure returns before the
     * acknowledgement.
     */
    private class SetControllerConfigHandler {
        void execute(final G2sMessage message) {
            final ProgressiveSetControllerConfig command = new ProgressiveSetControllerConfig(message);

            command.validateRequest();

            final AtrProgressiveDevice device = getDeviceManager().getDevice(AtrProgressiveDevice.class, command.getDeviceId());
            if (!sanityChecks(message, command, device)) {
                return;
            }

            infof("The host is setting for our Progressive Config [device=%s]", device);
            infof("* Progressive ID               : %d", command.getProgressiveId());
            infof("* Progressive Denom ID         : %s", command.getProgressiveDenomId());
            infof("* Progressive Paytable Category: %s", command.getProgressivePaytableCategory());

            for (RtpLevelConfig levelConfig : command.getLevelConfigs()) {
                infof("* Level Config: %s", levelConfig);
            }

            // Rejected before any device state changes when the profile says progressive RTP is
            // unsupported.
            if (!device.getProfile().isProgRtpSupported()) {
                transmitError(command, device, "G2S_APX008", "Command Not Supported. progRtpSupported is set to false.");
                return;
            }

            // validate the number of level configs (SPI_PGX007 - incomplete configuration)
            if (command.getLevelConfigs().size() != device.getProfile().getGameLevelProfiles().size()) {
                // Example: the profile has 3 game level profiles and the command has 2. The flag
                // drops to false and SPI_PGE108 fires; a second bad config while the flag is
                // already false only sends the error.
                if (device.getStatus().isControllerConfigOk()) {
                    device.getStatus().setControllerConfigOk(false);
                    generateEvent(device, "SPI_PGE108");
                }
                transmitError(command, device, "SPI_PGX007", "Incomplete Controller Configuration.");
                return;
            }

            // process the game play devices (if we have any)
            processAssociatedGamePlayDevices(command, device);

            // Game play devices are processed before the status update; a config rejected above
            // leaves both untouched.
            device.getStatus().update(command);

            // Unlike the failure path, SPI_PGE107 fires on every accepted config, even if the flag
            // was already true.
            device.getStatus().setControllerConfigOk(true);
            generateEvent(device, "SPI_PGE107");

            final G2sCommandDestinationImpl destination = getDestination(message);

            final ProgressiveControllerConfigAck newCommand =
                    new ProgressiveControllerConfigAck(getSchemaVersion(), new ResponseAdapter(command), destination, device);

            transmitCommand(destination, newCommand);
        }

        private void processAssociatedGamePlayDevice(final ProgressiveSetControllerConfig command,
                                                     final AtrProgressiveDevice device,
                                                     final DeviceId gamePlayDeviceId) {
            // The id comes from the progressive profile's associated list, and the device is
            // fetched through the progressive device's own device manager.
            final AtrGamePlayDevice gamePlayDevice = device.getDeviceManager().getDevice(AtrGamePlayDevice.class, gamePlayDeviceId);

            // only the progressive denom stays active; a zero denom id activates all of them
            for (G2sGameDenom gameDenom : gamePlayDevice.getGameDenoms()) {
                // Example: denoms 1, 5 and 25 with progressive denom 5 leave only 5 active; with
                // G2sDenomId.ZERO all three become active.
                gameDenom.setActive(command.getProgressiveDenomId() == G2sDenomId.ZERO || gameDenom.getDenomId() == command.getProgressiveDenomId());
            }

            // paytable category check
            if (!command.getProgressivePaytableCategory().isEmpty() &&
                    !command.getProgressivePaytableCategory().equals(
                            gamePlayDevice.getProfile().getProgPaytableCategory())) {
                // A non-empty category that differs from the device's profile category disables
                // the device. This branch takes precedence over the denom checks below, so active
                // denoms cannot re-enable it, and G2S_GPE001 fires only on the change from enabled
                // to disabled.
                if (gamePlayDevice.getStatus().isEgmEnabled()) {
                    gamePlayDevice.getStatus().setEgmEnabled(false);
                    generateEvent(gamePlayDevice, "G2S_GPE001");
                }
            } else if (gamePlayDevice.getActiveGameDenoms().isEmpty() && gamePlayDevice.getStatus().isEgmEnabled()) {
                // The category passed or was empty, but no denom is left active, so an enabled
                // device is disabled.
                gamePlayDevice.getStatus().setEgmEnabled(false);
                generateEvent(gamePlayDevice, "G2S_GPE001");
            } else if (!gamePlayDevice.getActiveGameDenoms().isEmpty() && !gamePlayDevice.getStatus().isEgmEnabled()) {
                // Reached when the category passes, a denom is active and the device is disabled.
                // The enable event fires only on this transition.
                gamePlayDevice.getStatus().setEgmEnabled(true);
                generateEvent(gamePlayDevice, "G2S_GPE002");
            }
        }

        private void processAssociatedGamePlayDevices(final ProgressiveSetControllerConfig command, final AtrProgressiveDevice device) {
            // A profile with no associated game play devices makes this loop do nothing.
            for (DeviceId gamePlayDeviceId : device.getProfile().getAssociatedGamePlayDevices()) {
                processAssociatedGamePlayDevice(command, device, gamePlayDeviceId);
            }
        }
    }
}
