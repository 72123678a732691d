// Stand-in for the G2S engine (com.radblue): a host's subscription to one event code, with or without its transaction.
package com.radblue.gsa.g2s.datamodel.bindings.eventhandler;

public class EventHandlerDeviceEventSubscription {
    private final String eventCode;
    private final boolean sendTransaction;

    public EventHandlerDeviceEventSubscription(final String eventCode, final boolean sendTransaction) {
        this.eventCode = eventCode;
        this.sendTransaction = sendTransaction;
    }

    public String getEventCode() {
        return eventCode;
    }

    public boolean isSendTransaction() {
        return sendTransaction;
    }
}
