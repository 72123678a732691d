// Stand-in for the G2S engine (com.radblue): base of every command, read from a received message or building one to send.
package com.radblue.gsa.g2s.commands;

import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;
import com.radblue.gsa.g2s.core.types.G2sDevice;
import com.radblue.gsa.g2s.devices.AbstractDevice;

public abstract class AbstractG2SCommand implements G2sCommand {
    private final G2sMessage message;

    /**
     * A received command: its values are read from the message.
     */
    protected AbstractG2SCommand(final G2sMessage message) {
        this.message = message;
    }

    /**
     * A command to send: a new message to the destination's host, for the device, with the
     * source's session id and request flag.
     */
    protected AbstractG2SCommand(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestinationImpl destination, final AbstractDevice device, final String commandClass, final String commandName) {
        this.message = new G2sMessage(commandClass, commandName)
                .setHostId(destination.getHost().getHostId())
                .setSessionId(source.getSessionId())
                .setRequest(source.isRequest())
                .setDevice(new G2sDevice(device.getDeviceClass().getName(), device.getDeviceId().getValue()));
    }

    @Override
    public G2sMessage getMessage() {
        return message;
    }

    public String getCommandName() {
        return message.getCommandName();
    }

    public G2sDevice getDevice() {
        return message.getDevice();
    }

    public DeviceId getDeviceId() {
        return message.getDevice().getDeviceId();
    }

    /**
     * A request must be a request and name its device; the engine answers nothing else.
     */
    public void validateRequest() {
        if (!message.isRequest() || message.getDevice() == null) {
            throw new InvalidRequestException(message + " is not a request naming its device");
        }
    }

    protected void put(final String name, final Object value) {
        message.put(name, value);
    }

    protected String getString(final String name) {
        final Object value = message.get(name);
        return value == null ? "" : value.toString();
    }

    protected int getInt(final String name) {
        final Object value = message.get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    protected boolean getBoolean(final String name) {
        return Boolean.TRUE.equals(message.get(name));
    }

    /**
     * Thrown by {@link #validateRequest()}; the engine's delivery logs it and answers nothing.
     */
    public static class InvalidRequestException extends RuntimeException {
        public InvalidRequestException(final String text) {
            super(text);
        }
    }
}
