// Stand-in for the G2S engine (com.radblue): a host's event handler device with its event subscriptions.
package com.radblue.gsa.g2s.devices;

import com.radblue.gsa.g2s.core.enums.G2sDeviceClass;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandlerDevice extends AbstractDevice {
    private final List<EventHandlerDeviceEventSubscription> subscriptions = new CopyOnWriteArrayList<>();

    public EventHandlerDevice(final int deviceId, final G2sHost host) {
        super(G2sDeviceClass.EVENT_HANDLER, deviceId, host);
    }

    public void addSubscription(final EventHandlerDeviceEventSubscription subscription) {
        subscriptions.add(subscription);
    }

    public List<EventHandlerDeviceEventSubscription> getSubscriptions() {
        return subscriptions;
    }
}
