// Stand-in for the G2S engine (com.radblue): sends an event report for each event handler subscription that an event matches.
package com.radblue.g2s.egm.datamodel.engine.egm;

import com.radblue.gsa.g2s.core.enums.DeviceClass;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.G2sDevice;
import com.radblue.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.radblue.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.radblue.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.DeviceEventDefinition;
import com.radblue.gsa.g2s.devices.EventHandlerDevice;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.utils.DateUtil;

public class EventProcessorFast {
    private final EventProcessorSource source;
    private final AtomicLong lastEventId = new AtomicLong();

    protected EventProcessorFast(final EventProcessorSource source) {
        this.source = source;
    }

    public void processEvent(final AbstractDevice device, final String eventCode, final AbstractDevice[] associatedDevices) {
        final DeviceEventDefinition deviceEvent = new DeviceEventDefinition(eventCode);
        for (final EventHandlerDevice eventHandler : source.getDeviceManager().getAllDevices(EventHandlerDevice.class)) {
            for (final EventHandlerDeviceEventSubscription subscription : eventHandler.getSubscriptions()) {
                if (subscription.getEventCode().equals(eventCode)) {
                    source.send(createEventPayload(device, eventHandler, associatedDevices, 0, lastEventId.incrementAndGet(), deviceEvent,
                            subscription, DateUtil.newInstance()).toMessage());
                }
            }
        }
    }

    protected EventHandlerEventReportFastImpl createEventPayload(final AbstractDevice sourceDevice, final EventHandlerDevice eventHandler,
            final AbstractDevice[] associatedDevices, final long transactionId, final long eventId, final DeviceEventDefinition deviceEvent,
            final EventHandlerDeviceEventSubscription matchedSubscription, final Calendar eventDateTime) {
        return new EventHandlerEventReportFastImpl(sourceDevice, deviceEvent, matchedSubscription, eventHandler, associatedDevices, transactionId,
                eventId, eventDateTime);
    }

    /**
     * One event report for one subscription.
     */
    protected class EventHandlerEventReportFastImpl {
        private final AbstractDevice sourceDevice;
        private final DeviceEventDefinition deviceEvent;
        private final EventHandlerDeviceEventSubscription matchedSubscription;
        private final EventHandlerDevice eventHandler;
        private final long transactionId;
        private final long eventId;
        private final Calendar eventDateTime;

        protected EventHandlerEventReportFastImpl(final AbstractDevice sourceDevice, final DeviceEventDefinition deviceEvent,
                final EventHandlerDeviceEventSubscription matchedSubscription, final EventHandlerDevice eventHandler,
                final AbstractDevice[] associatedDevices, final long transactionId, final long eventId, final Calendar eventDateTime) {
            this.sourceDevice = sourceDevice;
            this.deviceEvent = deviceEvent;
            this.matchedSubscription = matchedSubscription;
            this.eventHandler = eventHandler;
            this.transactionId = transactionId;
            this.eventId = eventId;
            this.eventDateTime = eventDateTime;
        }

        /**
         * The log whose latest entry is the event's transaction. The stand-in engine keeps no
         * device class logs of its own.
         */
        protected GenericEgmLog<? extends G2sLogEntry> mapEventToLog(final EventProcessorSource src, final DeviceClass deviceClass,
                final String logName) {
            return null;
        }

        G2sMessage toMessage() {
            final G2sMessage message = new G2sMessage("eventHandler", "eventReport")
                    .setHostId(eventHandler.getHost().getHostId())
                    .setSessionId(eventHandler.getHost().getSessionId())
                    .setDevice(new G2sDevice(eventHandler.getDeviceClass().getName(), eventHandler.getDeviceId().getValue()))
                    .put("deviceClass", sourceDevice.getDeviceClass().getName())
                    .put("deviceId", sourceDevice.getDeviceId().getValue())
                    .put("eventCode", deviceEvent.getEventCode())
                    .put("eventId", eventId)
                    .put("transactionId", transactionId)
                    .put("eventDateTime", eventDateTime.getTime());
            if (matchedSubscription.isSendTransaction()) {
                final GenericEgmLog<? extends G2sLogEntry> log =
                        mapEventToLog(source, sourceDevice.getDeviceClass(), sourceDevice.getDeviceClass().getName());
                message.put("transaction", log == null ? null : log.getLatest());
            }
            return message;
        }
    }
}
