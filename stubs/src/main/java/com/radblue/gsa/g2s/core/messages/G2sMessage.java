// Stand-in for the G2S engine (com.radblue): a plain in-memory G2S message with named values, no XML.
package com.radblue.gsa.g2s.core.messages;

import com.radblue.gsa.g2s.core.types.G2sDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * One G2S command on the wire: command class and name, host, device, session, request or response,
 * an optional G2S error, and the command's values by name.
 */
public class G2sMessage {
    private final String commandClass;
    private final String commandName;
    private final Map<String, Object> values = new HashMap<>();
    private int hostId;
    private G2sDevice device;
    private long sessionId;
    private boolean request = true;
    private String errorCode;
    private String errorText;

    public G2sMessage(final String commandClass, final String commandName) {
        this.commandClass = commandClass;
        this.commandName = commandName;
    }

    public String getCommandClass() {
        return commandClass;
    }

    public String getCommandName() {
        return commandName;
    }

    public String getQualifiedCommandName() {
        return commandClass + "." + commandName;
    }

    public int getHostId() {
        return hostId;
    }

    public G2sMessage setHostId(final int hostId) {
        this.hostId = hostId;
        return this;
    }

    public G2sDevice getDevice() {
        return device;
    }

    public G2sMessage setDevice(final G2sDevice device) {
        this.device = device;
        return this;
    }

    public long getSessionId() {
        return sessionId;
    }

    public G2sMessage setSessionId(final long sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public boolean isRequest() {
        return request;
    }

    public G2sMessage setRequest(final boolean request) {
        this.request = request;
        return this;
    }

    public boolean isError() {
        return errorCode != null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public G2sMessage setError(final String errorCode, final String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        return this;
    }

    public Object get(final String name) {
        return values.get(name);
    }

    public G2sMessage put(final String name, final Object value) {
        values.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return getQualifiedCommandName() + (request ? " request" : " response") + " host=" + hostId + " device=" + device
                + " session=" + sessionId + (isError() ? " error=" + errorCode + " [" + errorText + "]" : "") + " " + values;
    }
}
