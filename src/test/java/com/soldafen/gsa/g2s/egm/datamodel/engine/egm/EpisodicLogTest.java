/*
 * Starts the example EGM in each test. The first test logs a player in through ID reader 1 and
 * finds the episodic entry inside the host's event reports. The second adds entries straight
 * through the log manager and checks their numbering before and after a reset.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldafen.gsa.g2s.core.enums.EpisodicSessionState;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntry;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.radblue.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;

import example.EgmExample;

import org.junit.jupiter.api.Test;

import support.TestEgm;

/** The episodic gaming log: its entries, its place in event reports and the master reset. */
class EpisodicLogTest {

    @Test
    void anEpisodicEventReportCarriesTheLatestEpisodicLogEntry() {
        final EgmExample example = EgmExample.start("ATR");
        TestEgm.enableEpisodicGaming(example);
        // Also subscribes a progressive event with the log flag set, beside the episodic codes the
        // example already subscribes.
        example.eventHandler.addSubscription(new EventHandlerDeviceEventSubscription("G2S_PGE003", true));

        // Logs in through the example's episodic reader, device 1; the report checked below is the
        // first ATR_EGE101 report.
        TestEgm.idReaderHandler(example).atrLoginPlayer(new DeviceId(1), "alice", "secret", "");
        example.eftHost.send(example.eftHost.newRequest("progressive", "setProgressiveState", "progressive", 1).put("enable", false));

        // Casting to this plug-in's LogManager gives access to the episodic log.
        final LogManager logManager = (LogManager) example.egm.getLogManager();
        final G2sMessage opened = TestEgm.received(example, "eventHandler.eventReport").stream()
                .filter(m -> "ATR_EGE101".equals(m.get("eventCode"))).findFirst().orElseThrow();
        final EpisodicGamingLogListEntry entry = (EpisodicGamingLogListEntry) opened.get("transaction");
        // The assertion is on the same object, not an equal copy: the report holds the log's
        // latest entry itself.
        assertSame(logManager.getEpisodicGamingLog().getLatest(), entry);
        // 1001 is the ID number of the account the example host holds, copied into the entry when
        // it was made.
        assertEquals(1001, entry.getIdNumber());
        assertEquals(EpisodicSessionState.SESSION_OPEN, entry.getSessionState());
        // Other device classes go through the engine's own mapping, which has no episodic log.
        assertNull(TestEgm.last(example, "eventHandler.eventReport").get("transaction"));
    }

    @Test
    void entriesTakeTransactionIdsAndSequencesUntilAMasterResetEmptiesTheLog() {
        final EgmExample example = EgmExample.start("ATR");
        final LogManager logManager = (LogManager) example.egm.getLogManager();
        final GenericEgmLog<EpisodicGamingLogListEntry> log = logManager.getEpisodicGamingLog();

        // Entries go in without a login or any events; after two adds, the second entry has
        // sequence and transaction id 2.
        logManager.add(example.episodicGaming, EpisodicSessionState.SESSION_OPEN);
        logManager.add(example.episodicGaming, EpisodicSessionState.SESSION_OPEN);
        assertEquals(2, log.getTotalEntries());
        assertEquals(2, log.getLatest().getLogSequence());
        assertEquals(2, log.getLatest().getTransactionId());

        // The reset empties the log and restarts both counters, so the next entry is numbered 1
        // again.
        logManager.masterReset();
        assertEquals(0, log.getTotalEntries());
        logManager.add(example.episodicGaming, EpisodicSessionState.SESSION_OPEN);
        assertEquals(1, log.getLatest().getLogSequence());
        assertEquals(1, log.getLatest().getTransactionId());
    }
}
