/*
 * Tests the ATR account calls of the engine's ID reader handler on a fresh ATR example, with the
 * example EFT host answering each request. Results are checked through the returned call result's
 * id, error text or ticket, through the host's last received messages, and through the ID number
 * the reader status holds. The host account used throughout is alice, 1001, with password secret,
 * and some tests add bob as 1002. Tests that need host points enable episodic gaming first, so
 * that a login also opens an episodic session.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.idreader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.gsa.g2s.core.enums.AtrIdReaderType;
import com.soldafen.gsa.g2s.core.util.AtrTicketInfoImpl;
import com.soldafen.gsa.g2s.devices.AtrIdReaderDevice;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.SmartEgmImpl;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.datamodel.SmartEgmConfig;
import com.radblue.gsa.messagebus.MessageBusFactoryImpl;

import example.EgmExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import support.TestEgm;

/** Tests the ATR ID reader account calls, as the engine makes them on the master handler's ID reader handler. */
class IdReaderCommandHandlerAtrTest {
    /**
     * Device 1 is the EG ID reader. Device 2 has none and is refused with "There is no EG ID
     * Reader device." before anything is sent.
     */
    private final DeviceId eg = new DeviceId(1);
    private EgmExample ex;
    private IdReaderCommandHandlerAtr h;

    @BeforeEach
    void start() {
        ex = EgmExample.start("ATR");
        h = TestEgm.idReaderHandler(ex);
    }

    @Test
    void createAccountReturnsTheNewIdOrTheError() {
        // An empty id lets the host assign the next free one, 1002. A duplicate id or name, both
        // fields empty, and a malformed id each return their own host failure text.
        assertEquals("1002", h.atrCreateAccount(eg, "", "bob").getIdNumber());
        assertEquals("Failed to create Account. Account ID '1001' is already in use.", h.atrCreateAccount(eg, "1001", "carol").getErrorText());
        assertEquals("Failed to create Account. Unique Name 'alice' is already in use.", h.atrCreateAccount(eg, "", "alice").getErrorText());
        assertEquals("Failed to create Account. Something bad happened in the host.", h.atrCreateAccount(eg, "", "").getErrorText());
        assertEquals("Received G2S error code G2S_IDX001 [Invalid ID number x]", h.atrCreateAccount(eg, "x", "dave").getErrorText());
        assertEquals("There is no EG ID Reader device.", h.atrCreateAccount(new DeviceId(2), "", "erin").getErrorText());
    }

    @Test
    void cancelCreateAccountReturnsOnceAcknowledged() {
        // The 5 second preemptive timeout shows that the call returns as soon as the ack arrives
        // rather than waiting out its own wait.
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> h.atrCancelCreateAccount(eg, "1001")).isError());
        assertEquals("1001", TestEgm.last(ex, "idReader.cancelCreateAccount").get("idNumber"));
    }

    @Test
    void setPasswordReturnsOnceAcknowledged() {
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> h.atrSetPassword(eg, "1001", "new")).isError());
        assertEquals("new", TestEgm.last(ex, "idReader.setPassword").get("password"));
    }

    @Test
    void verifyPasswordInsertsTheIdOnlyForTheRightPassword() {
        // A wrong password or an unknown id leaves the reader empty. Only a verified password
        // inserts 1001.
        assertEquals("The password failed to verify.", h.atrVerifyPassword(eg, "1001", "wrong").getErrorText());
        assertEquals("The ID Number '999' is invalid.", h.atrVerifyPassword(eg, "999", "secret").getErrorText());
        assertEquals("", ex.egIdReader.getStatus().getIdNumber());
        assertFalse(h.atrVerifyPassword(eg, "1001", "secret").isError());
        assertEquals("1001", ex.egIdReader.getStatus().getIdNumber());
    }

    @Test
    void registerPlayerCreatesTheAccountAndSetsItsPassword() {
        // Registering first creates the account with an empty id, then sets the password on the
        // new id 1002.
        assertEquals("1002", h.atrRegisterPlayer(eg, "bob", "pw", "").getIdNumber());
        assertEquals("", TestEgm.last(ex, "idReader.createAccount").get("idNumber"));
        assertEquals("1002", TestEgm.last(ex, "idReader.setPassword").get("idNumber"));
        assertEquals("pw", TestEgm.last(ex, "idReader.setPassword").get("password"));
    }

    @Test
    void accountInfoLookupsStoreTheUniqueNameOnTheReader() {
        ex.eftHost.addAccount("1002", "bob", "pw", 0);
        final List<String> names = new ArrayList<>();
        // Collects the unique name each inserted-ID event carries, in order.
        MessageBusFactoryImpl.getInstance().getInstance(ex.egm.getEgmId())
                .addListener(e -> names.add(((AtrIdReaderDevice.AtrIDReaderMBEvent) e).getUniqueName()), "IDReaderDevice.idInserted");
        final SmartEgm.AtrAccountInfo byId = h.atrGetAccountInfoById(eg, "1001");
        assertEquals("alice", byId.getUniqueName());
        assertTrue(byId.isAccountValid());
        h.atrVerifyPassword(eg, "1001", "secret");
        // The reader is emptied directly so that the second verify starts from an empty reader.
        // The names list shows that each insert carried the name from the lookup before it.
        ex.egIdReader.getStatus().setIdNumber("");
        assertEquals("1002", h.atrGetAccountInfoByUniqueName(eg, "bob").getIdNumber());
        h.atrVerifyPassword(eg, "1002", "pw");
        assertEquals(List.of("alice", "bob"), names);
    }

    @Test
    void loginPlayerChecksTheAccountAndPasswordThenInsertsTheId() {
        assertEquals("There is no EG account with unique name 'nobody'.", h.atrLoginPlayer(eg, "nobody", "secret", "").getErrorText());
        assertEquals("The password failed to verify.", h.atrLoginPlayer(eg, "alice", "wrong", "").getErrorText());
        assertEquals("1001", h.atrLoginPlayer(eg, "alice", "secret", "").getIdNumber());
        assertEquals("1001", ex.egIdReader.getStatus().getIdNumber());
        // The logout releases the account, so the same login succeeds a second time.
        assertFalse(h.atrLogoutPlayer(eg).isError());
        assertEquals("1001", h.atrLoginPlayer(eg, "alice", "secret", "").getIdNumber());
    }

    @Test
    void loginByTicketRefusesBadTicketsAndStartsAtTheTicketPoints() throws Exception {
        // Malformed tickets, and a wrong system type (41 against 42) or link type (4 against 3),
        // are refused even before episodic gaming is on. A good ticket then logs in with 400 host
        // points instead of alice's 250.
        assertEquals("Ticket '123' is not valid.", h.atrLoginPlayerByTicket(eg, "123", "").getErrorText());
        assertEquals("Ticket '00420300001001000004003' is not valid.", h.atrLoginPlayerByTicket(eg, "00420300001001000004003", "").getErrorText());
        assertEquals("Ticket has the wrong System Type [expected 42, received 41]", h.atrLoginPlayerByTicket(eg, ticket(41, 3, "1001", 400), "").getErrorText());
        assertEquals("Ticket has the wrong Link ID Type [expected 3, received 4]", h.atrLoginPlayerByTicket(eg, ticket(42, 4, "1001", 400), "").getErrorText());
        TestEgm.enableEpisodicGaming(ex);
        assertEquals("1001", h.atrLoginPlayerByTicket(eg, ticket(42, 3, "1001", 400), "").getIdNumber());
        assertEquals("1001", ex.egIdReader.getStatus().getIdNumber());
        assertEquals(400, ex.episodicGaming.getStatus().getHostPointBalance());
    }

    @Test
    void aRefusedTicketsPointsGoToNoOtherSession() throws Exception {
        TestEgm.enableEpisodicGaming(ex);
        ex.eftHost.addAccount("1002", "bob", "pw", 0);
        // An unknown account, alice's account already in the reader, and bob while alice holds it
        // are all refused. After logout and a fresh login alice still has 250, so the refused
        // tickets' 5000 points never carried over.
        assertEquals("Ticket Account ID 999 is invalid.", h.atrLoginPlayerByTicket(eg, ticket(42, 3, "999", 5000), "").getErrorText());
        assertEquals("1001", h.atrLoginPlayer(eg, "alice", "secret", "").getIdNumber());
        assertEquals(250, ex.episodicGaming.getStatus().getHostPointBalance());
        assertEquals("This EG Account is already in use on another game machine.",
                h.atrLoginPlayerByTicket(eg, ticket(42, 3, "1001", 5000), "").getErrorText());
        assertTrue(h.atrLoginPlayerByTicket(eg, ticket(42, 3, "1002", 5000), "").isError());
        h.atrLogoutPlayer(eg);
        h.atrLoginPlayer(eg, "alice", "secret", "");
        assertEquals(250, ex.episodicGaming.getStatus().getHostPointBalance());
    }

    @Test
    void logoutRemovesTheIdAndReturnsATicketWithTheLastHostPoints() throws Exception {
        TestEgm.enableEpisodicGaming(ex);
        h.atrLoginPlayer(eg, "alice", "secret", "");
        // Waits for the session's points event so that the logout ticket carries the last host
        // points: 42, 3, 1001, 250.
        TestEgm.awaitBus(ex);
        assertEquals(ticket(42, 3, "1001", 250), h.atrLogoutPlayer(eg).getTicketValue());
        assertEquals("", ex.egIdReader.getStatus().getIdNumber());
    }

    @Test
    void logoutWithoutAnEgDeviceFails() {
        final G2sHost host = new G2sHost(1);
        // A bare EGM with an EG-type ID reader and no episodic device. Logout reports the missing
        // device but still clears the reader's ID.
        final SmartEgmImpl egm = new SmartEgmImpl(new SmartEgmConfig(new EgmId("NO_EG"), new G2SSchemaVersion("ATR")));
        final AtrIdReaderDevice reader = new AtrIdReaderDevice(1, host, AtrIdReaderType.EPISODIC_GAMING);
        egm.addDevice(reader);
        egm.start();
        reader.getStatus().setIdNumber("1001");
        assertEquals("Logout failed.  There is no EG device.", TestEgm.idReaderHandler(egm).atrLogoutPlayer(eg).getErrorText());
        assertEquals("", reader.getStatus().getIdNumber());
    }

    @Test
    void publicInsertAndRemoveAreRefusedOnTheEgReaderOnly() {
        // The public insert and remove are refused on the EG reader and leave its ID as it was. On
        // the standard reader both work.
        assertEquals("You cannot insert a standard ID into the EG ID Reader Device.", h.insertID(ex.egIdReader, "1001").getErrorText());
        assertEquals("", ex.egIdReader.getStatus().getIdNumber());
        assertFalse(h.insertID(ex.standardIdReader, "77").isError());
        assertEquals("77", ex.standardIdReader.getStatus().getIdNumber());
        ex.egIdReader.getStatus().setIdNumber("1001");
        assertEquals("You cannot remove an EG ID from the EG ID Reader Device.", h.removeId(ex.egIdReader, false).getErrorText());
        assertEquals("1001", ex.egIdReader.getStatus().getIdNumber());
        assertFalse(h.removeId(ex.standardIdReader, false).isError());
        assertEquals("", ex.standardIdReader.getStatus().getIdNumber());
    }

    @Test
    void callsTheHostNeverAnswersFailAfterTheirWait() throws Exception {
        // The host is replaced by a sink that answers nothing. The four calls run on their own
        // threads so their waits overlap.
        ex.egm.connect(EgmExample.HOST_ID, message -> { });
        final ExecutorService calls = Executors.newFixedThreadPool(4);
        final Future<SmartEgm.SmartEgmCallResult> cancel = calls.submit(() -> h.atrCancelCreateAccount(eg, "1001"));
        final Future<SmartEgm.SmartEgmCallResult> password = calls.submit(() -> h.atrSetPassword(eg, "1001", "new"));
        final Future<SmartEgm.AtrLoginResult> byName = calls.submit(() -> h.atrLoginPlayer(eg, "alice", "secret", ""));
        final Future<SmartEgm.AtrLoginResult> byTicket = calls.submit(() -> h.atrLoginPlayerByTicket(eg, ticket(42, 3, "1001", 400), ""));
        calls.shutdown();
        // Calls waiting for an ack or for accountInfo end with a timeout error. The ticket login
        // instead reports the account invalid, and the reader stays empty.
        assertEquals("We timed out waiting for the idReader.cancelCreateAccountAck", cancel.get().getErrorText());
        assertEquals("We timed out waiting for the idReader.setPasswordAck", password.get().getErrorText());
        assertEquals("We timed out waiting for the idReader.accountInfo", byName.get().getErrorText());
        assertEquals("Ticket Account ID 1001 is invalid.", byTicket.get().getErrorText());
        assertEquals("", ex.egIdReader.getStatus().getIdNumber());
    }

    @Test
    void idReaderErrorsWakeTheWaitingCallElseGoToTheBase() {
        // An error for a pending call wakes that call and is not printed. An error for a session
        // that is already finished goes to base handling, which prints it.
        assertFalse(log(() -> h.atrCreateAccount(eg, "x", "dave")).contains("Received G2S error"));
        final long done = TestEgm.last(ex, "idReader.createAccount").getSessionId();
        final String log = log(() -> ex.eftHost.send(ex.eftHost.newRequest("idReader", "createAccount", "idReader", 1)
                .setSessionId(done).setRequest(false).setError("X", "y")));
        assertTrue(log.contains("Received G2S error X [y] for idReader.createAccount"), log);
    }

    private static String ticket(final int systemId, final int linkTypeId, final String idNumber, final int points) throws Exception {
        // Builds the ticket number string for the given system type, link type, account and
        // points.
        return new AtrTicketInfoImpl(systemId, linkTypeId, idNumber, points).getTicketNumber();
    }

    private static String log(final Runnable call) {
        // Swaps System.out for a buffer and restores it in finally, even if the call throws.
        final PrintStream out = System.out;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            call.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
