// Stand-in for the G2S engine (com.radblue): base of the command handlers of one device class.
package com.radblue.g2s.egm.datamodel.engine.egm.handlers;

import com.radblue.g2s.egm.datamodel.engine.egm.MasterCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.commands.G2SError;
import com.radblue.gsa.g2s.commands.G2sCommand;
import com.radblue.gsa.g2s.core.enums.DeviceClass;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.datamodel.LogManager;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.DeviceManager;
import com.radblue.gsa.messagebus.MessageBus;
import com.radblue.gsa.messagebus.events.AbstractMBEvent;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;

public class SmartEgmCommandHandler extends LoggerProvider implements MessageBus.MessageBusListener {
    public static final AbstractDevice[] NO_ASSOCIATED_DEVICES = new AbstractDevice[0];

    private final SmartEgmCommandHandlerSource source;
    private final DeviceClass deviceClass;

    protected SmartEgmCommandHandler(final SmartEgmCommandHandlerSource source, final DeviceClass deviceClass) {
        this.source = source;
        this.deviceClass = deviceClass;
    }

    protected SmartEgmCommandHandlerSource getSource() {
        return source;
    }

    public DeviceClass getDeviceClass() {
        return deviceClass;
    }

    public DeviceManager getDeviceManager() {
        return source.getDeviceManager();
    }

    public EgmId getEgmId() {
        return source.getEgmId();
    }

    public G2SSchemaVersion getSchemaVersion() {
        return source.getSchemaVersion();
    }

    public LogManager getLogManager() {
        return source.getLogManager();
    }

    public MasterCommandHandler getMasterCommandHandler() {
        return source.getMasterCommandHandler();
    }

    public APICallResult transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command) {
        return source.transmitCommand(destination, command);
    }

    public G2sCommandDestinationImpl getDestination(final G2sHost host) {
        return new G2sCommandDestinationImpl(host);
    }

    /**
     * The host that sent the message.
     */
    protected G2sCommandDestinationImpl getDestination(final G2sMessage message) {
        return getDestination(new G2sHost(message.getHostId()));
    }

    /**
     * The host that owns the device.
     */
    public G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
        return getDestination(device.getHost());
    }

    public void generateEvent(final AbstractDevice device, final String eventCode, final AbstractDevice[] associatedDevices) {
        source.generateEvent(device, eventCode, associatedDevices);
    }

    protected void generateEvent(final AbstractDevice device, final String eventCode) {
        generateEvent(device, eventCode, NO_ASSOCIATED_DEVICES);
    }

    protected void transmitError(final AbstractG2SCommand command, final AbstractDevice device, final String errorCode, final String errorText) {
        source.transmitError(command, device, errorCode, errorText);
    }

    /**
     * A command for a device this EGM does not have is answered with a G2S error.
     */
    protected boolean sanityChecks(final G2sMessage message, final AbstractG2SCommand command, final AbstractDevice device) {
        if (device == null) {
            transmitError(command, null, "G2S_APX003", "Invalid Device [" + message.getDevice() + "]");
            return false;
        }
        return true;
    }

    protected void notifyStateChange(final AbstractDevice device) {
        infof("The state of %s changed", device);
    }

    protected void displayEgmMessage(final String text) {
        source.displayEgmMessage(text);
    }

    public void handleError(final G2sMessage message) {
        final G2SError error = new G2SError(message);
        warnf("Received G2S error %s [%s] for %s", error.getErrorCode(), error.getErrorText(), message.getQualifiedCommandName());
    }

    @Override
    public void post(final AbstractMBEvent event) {
    }

    public void start() {
        infof("The %s handler started", deviceClass.getName());
    }

    public void stop() {
        infof("The %s handler stopped", deviceClass.getName());
    }
}
