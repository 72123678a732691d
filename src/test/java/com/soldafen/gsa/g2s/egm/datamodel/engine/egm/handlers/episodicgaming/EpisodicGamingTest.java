/*
 * Drives the episodic gaming command handler through an ATR example EGM whose EFT host answers it.
 * Host commands go in through eftHost.send, and replies are read back by command name with
 * TestEgm.last and received. Player sessions open and close through the ATR ID reader handler's
 * login and logout calls on the EG reader. Game ends are posted as game play events on the EGM's
 * message bus, and host point events are caught by a bus listener that is added before the action.
 * Most tests begin from started(). The startup tests install the handler themselves after setting
 * the host's episodic params to null.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.gsa.g2s.core.enums.EpisodicSessionState;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntry;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicParamsInfo;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingStatus;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.LogManager;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.events.EpisodicGamingHostPointsMBEvent;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.G2sDenomId;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.core.types.G2sMeterValue;
import com.radblue.gsa.g2s.devices.GamePlayDevice;
import com.radblue.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.radblue.gsa.messagebus.MessageBusFactoryImpl;

import example.EgmExample;

import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import support.TestEgm;

/** The episodic gaming jobs, begun behind the licence check and run through the engine's delivery by name. */
class EpisodicGamingTest {
    /**
     * Device 1 is the EG ID reader. Every login and logout here goes to it, so the episodic
     * session follows whatever ID it holds.
     */
    private static final DeviceId EG_READER = new DeviceId(1);

    @Test
    void startFetchesTheParamsWithGamePlayDisabledUntilTheHostAnswers() {
        final EgmExample ex = EgmExample.start("ATR");
        ex.eftHost.setEpisodicParams(null);
        TestEgm.install(ex, new EpisodicGamingCommandHandler(ex.egm));
        TestEgm.await(() -> TestEgm.last(ex, "episodicGaming.getEpisodicParams") != null);
        assertFalse(ex.gamePlay1.getStatus().isEgmEnabled());
        assertFalse(ex.gamePlay2.getStatus().isEgmEnabled());
        assertNull(ex.episodicGaming.getEpisodicParams());

        final EpisodicParamsInfo params = new EpisodicParamsInfo(8, "Late", "1", Instant.now(), 10);
        // setRequest(false) makes this the host's answer to the pending get rather than a new host
        // command. Compare the ack test, where a request of the same name leaves the stored params
        // alone.
        ex.eftHost.send(request(ex, "setEpisodicParams").setRequest(false).put("info", params));
        TestEgm.await(() -> ex.gamePlay1.getStatus().isEgmEnabled() && ex.gamePlay2.getStatus().isEgmEnabled());
        // assertSame checks that the handler keeps the params object it received. The count of one
        // shows that answering did not start a second fetch.
        assertSame(params, ex.episodicGaming.getEpisodicParams());
        assertEquals(1, TestEgm.received(ex, "episodicGaming.getEpisodicParams").size());
    }

    @Test
    void anInterruptStopsTheFetchThreadWhileItWaitsForTheParams() throws Exception {
        final EgmExample ex = EgmExample.start("ATR");
        ex.eftHost.setEpisodicParams(null);
        // Threads are snapshotted before install so that the fetch thread can be picked out as new
        // by its name.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        TestEgm.install(ex, new EpisodicGamingCommandHandler(ex.egm));
        TestEgm.await(() -> TestEgm.last(ex, "episodicGaming.getEpisodicParams") != null);
        final Thread fetch = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().equals("EG Get EG Params Thread #1")).findFirst().orElseThrow();
        // The thread is blocked waiting for params when interrupted. It must end within the 5
        // second join without sending a retry, so the request count stays at 1.
        fetch.interrupt();
        fetch.join(5000);
        assertFalse(fetch.isAlive());
        assertEquals(1, TestEgm.received(ex, "episodicGaming.getEpisodicParams").size());
    }

    @Test
    void aHostSetEpisodicParamsIsAckedWithItsIdOnly() {
        final EgmExample ex = started();
        final G2sMessage request = send(ex, request(ex, "setEpisodicParams").put("info", new EpisodicParamsInfo(9, "X", "1", Instant.now())));
        final G2sMessage ack = reply(ex, "episodicParamsAck");
        assertEquals(9, ack.get("episodicParamsId"));
        assertEquals(request.getSessionId(), ack.getSessionId());
        assertEquals(7, ex.episodicGaming.getEpisodicParams().getEpisodicParamsId());
    }

    @Test
    void getEpisodicProfileAnswersTheDeviceProfile() {
        final EgmExample ex = started();
        send(ex, request(ex, "getEpisodicProfile"));
        final G2sMessage profile = reply(ex, "episodicProfile");
        assertEquals(42, profile.get("systemId"));
        assertEquals(3, profile.get("linkTypeId"));
        // gameProfiles is compared against the device's own profile list, so the reply carries the
        // profile unchanged.
        assertEquals(ex.episodicGaming.getProfile().getGameProfiles(), profile.get("gameProfiles"));
    }

    @Test
    void getEpisodicStatusAnswersTheSessionStatus() {
        final EgmExample ex = started();
        // The status reply reflects the session this login opens: account 1001 with 250 host
        // points at level 1.
        login(ex, "alice", "secret");
        send(ex, request(ex, "getEpisodicStatus"));
        final G2sMessage status = reply(ex, "episodicStatus");
        assertEquals(true, status.get("hostEnabled"));
        assertEquals(1001, status.get("idNumber"));
        assertEquals(250, status.get("hostPointBalance"));
        assertEquals(1, status.get("statusLevel"));
    }

    @Test
    void setEpisodicStateRaisesEventsOnlyOnAChangeAndShowsTheDisableText() {
        final EgmExample ex = started();
        send(ex, request(ex, "setEpisodicState").put("enable", false).put("disableText", "Closed"));
        assertEquals(false, reply(ex, "episodicStatus").get("hostEnabled"));
        assertEquals("Closed", ex.egm.getEgmStateManager().getHostDisabledText(ex.episodicGaming));
        assertEquals("Closed", ex.egm.getDisplayedMessage());
        send(ex, request(ex, "setEpisodicState").put("enable", false).put("disableText", ""));
        assertEquals("Closed", ex.egm.getDisplayedMessage());
        send(ex, request(ex, "setEpisodicState").put("enable", true));
        assertEquals(true, reply(ex, "episodicStatus").get("hostEnabled"));
        assertNull(ex.egm.getEgmStateManager().getHostDisabledText(ex.episodicGaming));
        assertEquals(List.of("ATR_EGE003", "ATR_EGE004"), TestEgm.eventCodes(ex));
    }

    @Test
    void getEpisodicLogOfDeviceZeroAnswersTheEntriesAskedFor() {
        final EgmExample ex = started();
        // Three entries are logged. The request to device 0 asks for one entry from sequence 2, so
        // only sequence 2 comes back.
        for (int i = 0; i < 3; i++) {
            logs(ex).add(ex.episodicGaming, EpisodicSessionState.SESSION_OPEN);
        }
        send(ex, ex.eftHost.newRequest("episodicGaming", "getEpisodicLog", "episodicGaming", 0).put("lastSequence", 2).put("totalEntries", 1));
        @SuppressWarnings("unchecked")
        final List<EpisodicGamingLogListEntry> entries = (List<EpisodicGamingLogListEntry>) reply(ex, "episodicLogList").get("entries");
        assertEquals(List.of(2L), entries.stream().map(EpisodicGamingLogListEntry::getLogSequence).collect(Collectors.toList()));
    }

    @Test
    void getEpisodicLogStatusAnswersTheLastSequenceAndTotal() {
        final EgmExample ex = started();
        logs(ex).add(ex.episodicGaming, EpisodicSessionState.SESSION_OPEN);
        logs(ex).add(ex.episodicGaming, EpisodicSessionState.SESSION_OPEN);
        // Two entries give lastSequence 2 and totalEntries 2. reply() is read twice but returns
        // the same last message both times.
        send(ex, request(ex, "getEpisodicLogStatus"));
        assertEquals(2L, reply(ex, "episodicLogStatus").get("lastSequence"));
        assertEquals(2, reply(ex, "episodicLogStatus").get("totalEntries"));
    }

    @Test
    void aNonAtrSchemaGetsApx008AndAnUnknownDeviceTheSanityError() {
        final EgmExample g2s = EgmExample.start("G2S");
        TestEgm.enableEpisodicGaming(g2s);
        final EgmExample atr = started();
        for (final String name : List.of("getEpisodicLog", "getEpisodicLogStatus", "getEpisodicProfile", "getEpisodicStatus",
                "setEpisodicParams", "setEpisodicState")) {
            send(g2s, request(g2s, name));
            assertEquals("G2S_APX008", reply(g2s, name).getErrorCode(), name);
            send(atr, atr.eftHost.newRequest("episodicGaming", name, "episodicGaming", 9));
            assertEquals("G2S_APX003", reply(atr, name).getErrorCode(), name);
        }
        assertTrue(g2s.episodicGaming.isHostEnabled());
    }

    @Test
    void anIdInTheEgReaderStartsASessionWithTheHostPoints() {
        final EgmExample ex = started();
        final EpisodicGamingCommandHandler handler = handler(ex);
        final List<EpisodicGamingHostPointsMBEvent> points = pointEvents(ex);
        // An ID in the standard reader is not an episodic login, so no session starts.
        TestEgm.idReaderHandler(ex).insertID(ex.standardIdReader, "1001");
        assertNull(handler.getCurrentSession());

        login(ex, "alice", "secret");
        assertEquals("alice", handler.getCurrentSession().getUniqueName());
        // Login asks the host for account 1001's balance before it fills the status and logs
        // SESSION_OPEN with 250 starting points. The events are EGE101 for the session, then
        // EGE103 for points.
        assertEquals(1001, TestEgm.last(ex, "episodicGaming.getPointBalance").get("accountId"));
        assertStatus(ex, 1001, 250, 1);
        final EpisodicGamingLogListEntry entry = latest(ex);
        assertEquals(EpisodicSessionState.SESSION_OPEN, entry.getSessionState());
        assertEquals(1001, entry.getIdNumber());
        assertEquals(250, entry.getStartingPoints());
        assertEquals(List.of("ATR_EGE101", "ATR_EGE103"), TestEgm.eventCodes(ex));
        // Bus delivery is asynchronous, so the points listener is read only after awaitBus.
        TestEgm.awaitBus(ex);
        assertEquals(1, points.size());
        assertEquals("alice", points.get(0).getUniqueName());
        assertEquals(250, points.get(0).getHostPoints());
        assertEquals(1, points.get(0).getStatusLevel());
    }

    @Test
    void aGameEndAddsTheFormulaPointsAndRaisesTheLevelAtAThreshold() {
        final EgmExample ex = started();
        login(ex, "alice", "secret");
        // Each game end raises EGE103. The two games take alice from 250 to 550 points, and
        // crossing the threshold raises EGE104 and level 2. The log entry records 550 and 2 games.
        gameEnd(ex, ex.gamePlay1, 5);
        gameEnd(ex, ex.gamePlay2, 25);
        assertEquals(List.of("ATR_EGE101", "ATR_EGE103", "ATR_EGE103", "ATR_EGE103", "ATR_EGE104"), TestEgm.eventCodes(ex));
        assertStatus(ex, 1001, 550, 2);
        final EpisodicGamingLogListEntry entry = latest(ex);
        assertEquals(550, entry.getPointBalanceWager());
        assertEquals(2, entry.getGamesPlayed());
        assertEquals(2, entry.getStatusLevel());
    }

    @Test
    void aFailedFormulaGivesEge105AndAnUnmappedDeviceOrMissingParamsChangeNothing() {
        final EgmExample ex = EgmExample.start("ATR");
        // The params carry a formula the handler cannot evaluate, so the game end raises EGE105
        // instead of EGE103 and is not counted.
        ex.eftHost.setEpisodicParams(new EpisodicParamsInfo(8, "ATR Link", "wageredCredits 0 /", Instant.now(), 100));
        TestEgm.enableEpisodicGaming(ex);
        login(ex, "alice", "secret");
        gameEnd(ex, ex.gamePlay1, 5);
        assertEquals(List.of("ATR_EGE101", "ATR_EGE103", "ATR_EGE105"), TestEgm.eventCodes(ex));

        // A game play device that was never added to the EGM, and then null params, must both
        // leave events, games played and the 1001/250/1 status unchanged.
        gameEnd(ex, new GamePlayDevice(3, new G2sHost(EgmExample.HOST_ID)), 5);
        ex.episodicGaming.update((EpisodicParamsInfo) null);
        gameEnd(ex, ex.gamePlay1, 5);
        assertEquals(3, TestEgm.eventCodes(ex).size());
        assertEquals(0, handler(ex).getCurrentSession().getGamesPlayed());
        assertStatus(ex, 1001, 250, 1);
    }

    @Test
    void anonymousPointsAreCarriedIntoThePlayersSession() {
        final EgmExample ex = started();
        final EpisodicGamingCommandHandler handler = handler(ex);
        final List<EpisodicGamingHostPointsMBEvent> points = pointEvents(ex);
        // A game end with no login opens an anonymous session with id "0". Its points need no host
        // lookup, so getPointBalance is never sent.
        gameEnd(ex, ex.gamePlay1, 5);
        assertEquals("0", handler.getCurrentSession().getIdNumber());
        assertEquals("anonymous", handler.getCurrentSession().getUniqueName());
        assertEquals(List.of("ATR_EGE101", "ATR_EGE103", "ATR_EGE103"), TestEgm.eventCodes(ex));
        assertTrue(TestEgm.received(ex, "episodicGaming.getPointBalance").isEmpty());

        login(ex, "alice", "secret");
        // The anonymous points are kept when alice logs in: 300 against her 250 host balance, and
        // the last points event carries 300.
        assertEquals(300, handler.getCurrentSession().getTotalHostPoints());
        TestEgm.awaitBus(ex);
        assertEquals(300, points.get(points.size() - 1).getHostPoints());
    }

    @Test
    void removingTheIdSendsTheTotalAndClosesTheSession() {
        final EgmExample ex = started();
        final List<EpisodicGamingHostPointsMBEvent> points = pointEvents(ex);
        login(ex, "alice", "secret");
        gameEnd(ex, ex.gamePlay1, 5);
        // Logout sends the session total (250 plus the game's points, 300) with endSession true.
        // It then clears the status to zeros, logs SESSION_CLOSED, raises EGE102 last and drops
        // the session. The final points event is a logout carrying the id as the string "1001".
        assertFalse(TestEgm.idReaderHandler(ex).atrLogoutPlayer(EG_READER).isError());

        final G2sMessage update = TestEgm.last(ex, "episodicGaming.updatePointBalance");
        assertEquals(1001, update.get("accountId"));
        assertEquals(300, update.get("pointBalance"));
        assertEquals(true, update.get("endSession"));
        assertStatus(ex, 0, 0, 0);
        assertEquals(EpisodicSessionState.SESSION_CLOSED, latest(ex).getSessionState());
        final List<String> events = TestEgm.eventCodes(ex);
        assertEquals("ATR_EGE102", events.get(events.size() - 1));
        assertNull(handler(ex).getCurrentSession());
        TestEgm.awaitBus(ex);
        final EpisodicGamingHostPointsMBEvent last = points.get(points.size() - 1);
        assertTrue(last.isLogout());
        assertEquals("1001", last.getIdNumber());
    }

    @Test
    void aHostPointBalanceWithoutSessionIsOnlyLoggedAndErrorsReachHandleError() {
        final EgmExample ex = EgmExample.start("ATR");
        final List<G2sMessage> errors = new CopyOnWriteArrayList<>();
        // The subclass records each message passed to handleError and then runs the normal
        // handling, so the real path is still exercised.
        final EpisodicGamingCommandHandler handler = TestEgm.install(ex, new EpisodicGamingCommandHandler(ex.egm) {
            @Override
            public void handleError(final G2sMessage message) {
                errors.add(message);
                super.handleError(message);
            }
        });
        TestEgm.await(() -> ex.episodicGaming.getEpisodicParams() != null && ex.gamePlay2.getStatus().isEgmEnabled());
        final int received = ex.eftHost.getReceived().size();
        // An unsolicited balance with no session open creates no session, sets no status and sends
        // nothing back, which shows as an unchanged received count.
        send(ex, request(ex, "hostPointBalance").setRequest(false).put("accountId", 1001).put("pointBalance", 999));
        assertNull(handler.getCurrentSession());
        assertStatus(ex, 0, 0, 0);
        assertEquals(received, ex.eftHost.getReceived().size());

        // An error response to getPointBalance must reach handleError exactly once, as the same
        // message object.
        final G2sMessage error = send(ex, request(ex, "getPointBalance").setRequest(false).setError("G2S_APX999", "x"));
        assertEquals(List.of(error), errors);
    }

    @Test
    void ticketPointsAreAFloorForOneSessionOnly() {
        final EgmExample ex = started();
        final EpisodicGamingCommandHandler handler = handler(ex);
        ex.eftHost.addAccount("1002", "bob", "pw", 50);
        // Ticket points act as a floor for the next login only. Alice gets the larger of 250 and
        // 300, which is 300. Bob afterwards gets his own 50, and with a ticket of 10 he still gets
        // 50.
        handler.setTicketHostPoints(300);
        login(ex, "alice", "secret");
        assertEquals(300, handler.getCurrentSession().getTotalHostPoints());
        assertFalse(TestEgm.idReaderHandler(ex).atrLogoutPlayer(EG_READER).isError());
        login(ex, "bob", "pw");
        assertEquals(50, handler.getCurrentSession().getTotalHostPoints());
        assertFalse(TestEgm.idReaderHandler(ex).atrLogoutPlayer(EG_READER).isError());
        handler.setTicketHostPoints(10);
        login(ex, "bob", "pw");
        assertEquals(50, handler.getCurrentSession().getTotalHostPoints());
    }

    /**
     * Starts an ATR example and enables episodic gaming, which most tests need before logging in.
     */
    private static EgmExample started() {
        final EgmExample ex = EgmExample.start("ATR");
        TestEgm.enableEpisodicGaming(ex);
        return ex;
    }

    /**
     * Returns the handler the engine's master handler actually uses, not a newly built instance.
     */
    private static EpisodicGamingCommandHandler handler(final EgmExample ex) {
        return TestEgm.master(ex).getEpisodicGamingCommandHandler();
    }

    private static G2sMessage request(final EgmExample ex, final String name) {
        return ex.eftHost.newRequest("episodicGaming", name, "episodicGaming", 1);
    }

    /**
     * Returns the sent message so a test can compare its session id with the reply's.
     */
    private static G2sMessage send(final EgmExample ex, final G2sMessage message) {
        ex.eftHost.send(message);
        return message;
    }

    /**
     * Replies and error responses are both found under "episodicGaming." plus the command name.
     */
    private static G2sMessage reply(final EgmExample ex, final String name) {
        return TestEgm.last(ex, "episodicGaming." + name);
    }

    private static void login(final EgmExample ex, final String name, final String password) {
        // Fails the test at once if the login call returns an error.
        assertFalse(TestEgm.idReaderHandler(ex).atrLoginPlayer(EG_READER, name, password, "").isError());
    }

    private static void gameEnd(final EgmExample ex, final GamePlayDevice device, final int credits) {
        // The meter is credits × 1000 at denom 1000. For example, 5 credits gives a meter of 5000.
        MessageBusFactoryImpl.getInstance().getInstance(ex.egm.getEgmId()).post(new GamePlayDeviceMBEvent(ex.egm.getEgmId(), "gamePlay.gameEnd",
                device, new G2sMeterValue(credits * 1000L), credits, G2sDenomId.valueOf(1000)));
    }

    private static List<EpisodicGamingHostPointsMBEvent> pointEvents(final EgmExample ex) {
        // The list may be filled from the bus's delivery thread while the test reads it, and the
        // listener must be added before the action it observes.
        final List<EpisodicGamingHostPointsMBEvent> events = new CopyOnWriteArrayList<>();
        MessageBusFactoryImpl.getInstance().getInstance(ex.egm.getEgmId())
                .addListener(e -> events.add((EpisodicGamingHostPointsMBEvent) e), "EpisodicGamingHostPointsMBEvent");
        return events;
    }

    private static LogManager logs(final EgmExample ex) {
        // The cast gives access to add and the episodic log, which the tests need.
        return (LogManager) ex.egm.getLogManager();
    }

    private static EpisodicGamingLogListEntry latest(final EgmExample ex) {
        return logs(ex).getEpisodicGamingLog().getLatest();
    }

    private static void assertStatus(final EgmExample ex, final int idNumber, final int hostPointBalance, final int statusLevel) {
        // Reads the device status directly rather than through a host query.
        final EpisodicGamingStatus status = ex.episodicGaming.getStatus();
        assertEquals(idNumber, status.getIdNumber());
        assertEquals(hostPointBalance, status.getHostPointBalance());
        assertEquals(statusLevel, status.getStatusLevel());
    }
}
