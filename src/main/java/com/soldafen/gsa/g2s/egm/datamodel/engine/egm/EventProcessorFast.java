package com.soldafen.gsa.g2s.egm.datamodel.engine.egm;

import com.soldafen.gsa.g2s.core.enums.ATRDeviceClass;
import com.radblue.g2s.egm.datamodel.engine.egm.EventProcessorSource;
import com.radblue.gsa.g2s.core.enums.DeviceClass;
import com.radblue.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.radblue.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.radblue.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.DeviceEventDefinition;
import com.radblue.gsa.g2s.devices.EventHandlerDevice;

import java.util.Calendar;

import uber.prime.utils.ClassUtil;

/**
 * Extends the base fast event processor only to send episodic gaming events to the episodic gaming
 * log held by this package's LogManager.
 */
public final class EventProcessorFast extends com.radblue.g2s.egm.datamodel.engine.egm.EventProcessorFast {

	/**
	 * Instantiates a new event processor.
	 *
	 * @param source the {@link EventProcessorSource} instance.
	 */
	@ClassUtil.NewInstanceConstructor
	public EventProcessorFast(final EventProcessorSource source) {
		super(source);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected EventHandlerEventReportFastImpl createEventPayload(final AbstractDevice sourceDevice, final EventHandlerDevice eventHandler,
			final AbstractDevice[] associatedDevices, final long transactionId, final long eventId,
			final DeviceEventDefinition deviceEvent, final EventHandlerDeviceEventSubscription matchedSubscription, final Calendar eventDateTime) {
		// The arguments are reordered to match the AtrEventPayloadFast constructor, which takes
		// the device event before the subscription and the event handler after it.
		return new AtrEventPayloadFast(sourceDevice, deviceEvent, matchedSubscription, eventHandler, associatedDevices, transactionId, eventId,
				eventDateTime);
	}

	protected class AtrEventPayloadFast extends EventHandlerEventReportFastImpl {

		/**
		 * Instantiates a new event payload fast.
		 *
		 * @param sourceDevice the source device
		 * @param deviceEvent the event of interest
		 * @param matchedSubscription the subscription that matches the event
		 * @param eventHandler {@link EventHandlerDevice}
		 * @param associatedDevices the devices associated with the source device.
		 * @param transactionIdFilter the session identity.
		 * @param eventId event identifier
		 * @param eventDateTime event time
		 */
		AtrEventPayloadFast(final AbstractDevice sourceDevice, final DeviceEventDefinition deviceEvent,
				final EventHandlerDeviceEventSubscription matchedSubscription, final EventHandlerDevice eventHandler,
				final AbstractDevice[] associatedDevices, final long transactionIdFilter, final long eventId, final Calendar eventDateTime) {
			super(sourceDevice, deviceEvent, matchedSubscription, eventHandler, associatedDevices, transactionIdFilter, eventId, eventDateTime);
		}

		@Override
		protected GenericEgmLog<? extends G2sLogEntry> mapEventToLog(final EventProcessorSource src, final DeviceClass deviceClass,
				final String logName) {
			GenericEgmLog<? extends G2sLogEntry> ret;

			// Only the ATR episodic gaming device class is redirected, and logName is ignored for
			// it. Every other class goes to the base mapping. The cast requires the source's log
			// manager to be this package's LogManager, or a ClassCastException is thrown.
			if (deviceClass == ATRDeviceClass.ATR_EPISODIC_GAMING) {
				final LogManager logManager = (LogManager) src.getLogManager();
				ret = logManager.getEpisodicGamingLog();
			} else {
				ret = super.mapEventToLog(src, deviceClass, logName);
			}
			return ret;
		}
	}
}
