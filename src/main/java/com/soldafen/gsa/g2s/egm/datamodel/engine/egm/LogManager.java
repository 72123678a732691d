/*
 * Extends the base log manager with a separate episodic gaming log, built for the EGM's identity
 * in the constructor and exposed through getEpisodicGamingLog. Entries arrive ready-made or are
 * built from a device and session state; masterReset and finalize both clear the log.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm;

import com.soldafen.gsa.g2s.core.enums.ATRDeviceClass;
import com.soldafen.gsa.g2s.core.enums.EpisodicSessionState;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntry;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntryImpl;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.datamodel.bindings.GenericEgmLog;

import uber.prime.utils.ClassUtil;

public class LogManager extends com.radblue.gsa.g2s.datamodel.LogManager {

	private final GenericEgmLog<EpisodicGamingLogListEntry> episodicGamingLog;

	@ClassUtil.NewInstanceConstructor
	public LogManager(final EgmId egmId) {
		super(egmId);
		episodicGamingLog = new GenericEgmLog<>(egmId, ATRDeviceClass.ATR_EPISODIC_GAMING);
	}

	public void add(final EpisodicGamingDevice device, final EpisodicSessionState sessionState) {
		// The entry is stamped with the manager's transaction id and a sequence number drawn from
		// this same log, then added to it.
		episodicGamingLog.add(new EpisodicGamingLogListEntryImpl(getTransactionId(), episodicGamingLog.getNextSequenceNumber(), device,
				sessionState));
	}

	public EpisodicGamingLogListEntry add(final EpisodicGamingLogListEntry logEntry) {
		return episodicGamingLog.add(logEntry);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#finalize()
	 */
	@Override
	public void finalize() throws Throwable {
		episodicGamingLog.clear();
		super.finalize();
	}

	public GenericEgmLog<EpisodicGamingLogListEntry> getEpisodicGamingLog() {
		return episodicGamingLog;
	}

	@Override
	public void masterReset() {
		// The base reset runs first and the episodic log is cleared after it, so one master reset
		// covers both.
		super.masterReset();
		episodicGamingLog.clear();
	}
}
