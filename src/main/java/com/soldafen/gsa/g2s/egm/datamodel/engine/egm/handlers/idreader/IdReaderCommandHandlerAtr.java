/*
 * Adds account operations to the ID reader command handler: each one sends an idReader command to
 * the host and blocks the calling thread until the matching reply arrives. Each request clears its
 * reply semaphore with drainPermits, transmits, then waits up to DEFAULT_TIMEOUT seconds. The
 * idReader...Ack and idReaderAccountInfo handlers, which run when replies arrive, store any
 * payload in shared volatile fields or the scratchPad and then release that semaphore.
 * Create-account and verify-password also register their session id in sessionMap, so handleError
 * can wake the waiter early with errorReceived and errorMessage set. Login methods chain account
 * lookup, a password check or ticket decoding, and ID insertion. Logout removes the ID and builds
 * a ticket from the host points and unique name kept since login.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.idreader;

import com.soldafen.gsa.g2s.commands.idreader.IdReaderAccountInfo;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderCancelCreateAccount;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderCancelCreateAccountAck;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderCreateAccount;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderCreateAccountAck;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderGetAccountById;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderGetAccountByName;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderSetPassword;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderSetPasswordAck;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderVerifyPassword;
import com.soldafen.gsa.g2s.commands.idreader.IdReaderVerifyPasswordAck;
import com.soldafen.gsa.g2s.core.enums.AtrIdReaderType;
import com.soldafen.gsa.g2s.core.util.AtrTicketInfo;
import com.soldafen.gsa.g2s.core.util.AtrTicketInfoImpl;
import com.soldafen.gsa.g2s.datamodel.bindings.idreader.AtrAccountInfo;
import com.soldafen.gsa.g2s.devices.AtrIdReaderDevice;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.MasterCommandHandler;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.events.EpisodicGamingHostPointsMBEvent;
import com.radblue.g2s.egm.datamodel.engine.egm.GameApi;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.IDReaderCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.G2SError;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;
import com.radblue.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.radblue.gsa.g2s.devices.IdReaderDevice;
import com.radblue.gsa.messagebus.MessageBusFactoryImpl;
import com.radblue.gsa.messagebus.events.AbstractMBEvent;

import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.CollectionUtil;

/**
 * Holds one semaphore per reply type, not one per call, so two concurrent calls of the same kind
 * share a semaphore and the shared result fields; both account-info lookups also share
 * accountInfoSemaphore and receivedAccountInfo.
 */
public class IdReaderCommandHandlerAtr extends IDReaderCommandHandler
{
    /**
     * Seconds each blocking call waits for its reply before returning a timeout result; with 60, a
     * silent host stalls the caller for one minute.
     */
    private static final int DEFAULT_TIMEOUT = 60;

    private static final String ERROR_MSG_THERE_IS_NO_EG_ID_READER_DEVICE =
      "There is no EG ID Reader device.";
    /**
     * Prefix completed by the name of the awaited reply, e.g. "We timed out waiting for the
     * idReader.setPasswordAck".
     */
    private static final String ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE =
      "We timed out waiting for the ";

    /**
     * Every semaphore starts with zero permits, so tryAcquire blocks until the matching reply
     * handler calls release.
     */
    private final Semaphore accountInfoSemaphore = new Semaphore(0);
    private final Semaphore cancelCreateAccountAckSemaphore = new Semaphore(0);
    private final Semaphore createAccountAckSemaphore = new Semaphore(0);
    private final Semaphore setPasswordAckSemaphore = new Semaphore(0);
    private final Semaphore verifyPasswordAckSemaphore = new Semaphore(0);
    /**
     * Session id to waiting semaphore, filled only by atrCreateAccount and atrVerifyPassword for
     * the length of their wait; handleError looks errors up here to wake the right caller.
     */
    private final Map<Long, Semaphore> sessionMap;
    /**
     * Session id to create-account ack, written by idReaderCreateAccountAck and removed by
     * atrCreateAccount after its wait; a missing entry at that point means an error, not an ack,
     * ended the wait.
     */
    private final Map<Long, Object> scratchPad;
    /**
     * Set only by handleError for a registered session and reset by drainPermits before each send;
     * volatile because the reply thread writes it and the waiting caller reads it.
     */
    private volatile boolean errorReceived;
    private volatile String errorMessage;
    /**
     * Result of the last verify-password ack; reset to false before each verify, so a wait that
     * ends without an ack reads as a failed verification.
     */
    private volatile boolean passwordVerified;
    /**
     * Latest host points from non-logout message bus events; atrLogoutPlayer reads them into the
     * ticket and then zeroes them.
     */
    private volatile int currentHostPoints;
    /**
     * Unique name of the logged-in player; empty until a login succeeds and again after a logout.
     */
    private volatile String currentUniqueName;
    /**
     * Last account-info message, replaced by each idReaderAccountInfo call and read by both
     * account lookups after their wait.
     */
    private volatile IdReaderAccountInfo receivedAccountInfo;

    public IdReaderCommandHandlerAtr(final SmartEgmCommandHandlerSource source)
    {
        super(source);
        // Both maps are keyed by the G2S session id of a command this handler sent.
        this.sessionMap = CollectionUtil.newMap("sessionMap", Long.class);
        this.scratchPad = CollectionUtil.newMap("scratchPad", Long.class);
        this.currentUniqueName = "";
    }

    /**
     * Sends cancelCreateAccount for the given ID number and succeeds once its ack arrives; the
     * ack's contents are only logged by its handler.
     */
    public SmartEgm.SmartEgmCallResult atrCancelCreateAccount(final DeviceId deviceId,
                                                              final String idNumber)
    {
        infof("Attempt to cancel the creation of a new EG Account [device=%s]", deviceId);
        infof("* ID Number   : %s", idNumber);

        // A null lookup means no AtrIdReaderDevice is registered under this id, so nothing is
        // sent.
        AtrIdReaderDevice device = getDeviceManager().getDevice(AtrIdReaderDevice.class, deviceId);
        if (device == null)
        {
            return new SmartEgm.SmartEgmCallResult(
                    ERROR_MSG_THERE_IS_NO_EG_ID_READER_DEVICE);
        }

        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        IdReaderCancelCreateAccount newCommand = new IdReaderCancelCreateAccount(
                getSchemaVersion(),
                destination.getHost(),
                destination,
                device,
                idNumber);

        // Draining before transmitting discards any permit left by a late reply to an earlier
        // call, which would otherwise end this wait at once; draining after the send could instead
        // throw away this call's own fast reply. It also clears errorMessage and errorReceived.
        drainPermits(this.cancelCreateAccountAckSemaphore);
        transmitCommand(destination, newCommand);
        try
        {
            // Let's wait for the ACK to get handled. If it doesn't get handled
            //   or maybe gets an error instead, we will time out.
            if (!this.cancelCreateAccountAckSemaphore.tryAcquire(
                DEFAULT_TIMEOUT,
                TimeUnit.SECONDS))
            {
                return new SmartEgm.SmartEgmCallResult(
                        ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.cancelCreateAccountAck");
            }
        }
        catch (InterruptedException ie)
        {
            // An interrupt returns the same timeout text as an expired wait.
            return new SmartEgm.SmartEgmCallResult(
                    ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.cancelCreateAccountAck");
        }
        infof("New EG Account has been canceled.");
        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * Sends createAccount and turns the ack's create result into an account-info result: only
     * SUCCESS carries the new ID number, and each other result maps to an error text.
     */
    public SmartEgm.AtrCreateAccountInfo atrCreateAccount(final DeviceId deviceId,
                                                          final String idNumber,
                                                          final String uniqueName)
    {
        infof("Attempt to create a new EG Account [device=%s]", deviceId);
        infof("* ID Number   : %s", idNumber);
        infof("* Unique Name : %s", uniqueName);

        AtrIdReaderDevice device = getDeviceManager().getDevice(AtrIdReaderDevice.class, deviceId);
        if (device == null)
        {
            return new SmartEgm.AtrCreateAccountInfo(
                    true, ERROR_MSG_THERE_IS_NO_EG_ID_READER_DEVICE);
        }

        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        // A separate source wrapper is built so its session id is known before sending; that id
        // keys sessionMap and scratchPad for this call.
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        IdReaderCreateAccount newCommand = new IdReaderCreateAccount(
                getSchemaVersion(),
                sourceWrapper,
                destination,
                device,
                idNumber,
                uniqueName);

        Long sessionId = sourceWrapper.getSessionId();
        // Registering before transmitting lets handleError find this wait even if the error reply
        // arrives at once.
        this.sessionMap.put(sessionId, this.createAccountAckSemaphore);
        // Clears any ack left under this session id, so the lookup after the wait sees only this
        // call's reply.
        this.scratchPad.remove(sessionId);
        drainPermits(this.createAccountAckSemaphore);
        transmitCommand(destination, newCommand);
        boolean acked = false;
        try
        {
            // Let's wait for the ACK (or an error for this session) to get
            //   handled. If neither arrives, we will time out.
            acked = this.createAccountAckSemaphore.tryAcquire(
                DEFAULT_TIMEOUT,
                TimeUnit.SECONDS);
        }
        catch (InterruptedException ie)
        {
            return new SmartEgm.AtrCreateAccountInfo(
                    true, "We were interrupted waiting for the idReader.createAccountAck");
        }
        finally
        {
            // Runs on every exit path, timeout and interrupt included, so later errors carrying
            // this session id go to the base class handler.
            this.sessionMap.remove(sessionId);
        }
        if (!acked)
        {
            return new SmartEgm.AtrCreateAccountInfo(
                    true, ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.createAccountAck");
        }

        // Example: an ack for session 42 puts its response under 42 and releases, and this remove
        // returns it; if handleError released instead, nothing was stored and the branch below
        // returns the G2S error text.
        IdReaderCreateAccountAck createAccountAck =
                (IdReaderCreateAccountAck)this.scratchPad.remove(sessionId);
        if (createAccountAck == null)
        {
            return new SmartEgm.AtrCreateAccountInfo(
                    true,
                    this.errorMessage);
        }

        // NAME_IN_USE reports the requested uniqueName, while ACCOUNT_ID_IN_USE reports the ID
        // number echoed in the ack.
        switch (createAccountAck.getCreateResult())
        {
            case ACCOUNT_ID_IN_USE:
                return new SmartEgm.AtrCreateAccountInfo(
                        true,
                        "Failed to create Account. Account ID '" +
                        createAccountAck.getIdNumber() + "' is already in use.");

            case CREATE_ACCOUNT_FAILED:
                return new SmartEgm.AtrCreateAccountInfo(
                        true,
                        "Failed to create Account. Something bad happened in the host.");

            case NAME_IN_USE:
                return new SmartEgm.AtrCreateAccountInfo(
                        true,
                        "Failed to create Account. Unique Name '" +
                        uniqueName + "' is already in use.");

            case SUCCESS:
                infof("New EG Account has been created.  Your new ID Number is '%s'.",
                      createAccountAck.getIdNumber());
                return new SmartEgm.AtrCreateAccountInfo(createAccountAck.getIdNumber());
        }
        // Reached only when the create result matches none of the four listed cases.
        return new SmartEgm.AtrCreateAccountInfo(
                true,
                "You got in here, which is a bad bad thing.");
    }

    /**
     * Looks up an account by ID number, records its unique name on the device, and returns the ID,
     * name, valid and in-use flags from the reply.
     */
    public SmartEgm.AtrAccountInfo atrGetAccountInfoById(final DeviceId deviceId,
                                                         final String idNumber)
    {
        infof("Attempt to get EG Account Info [device=%s]", deviceId);
        infof("* ID Number : %s", idNumber);

        AtrIdReaderDevice device = getDeviceManager().getDevice(AtrIdReaderDevice.class, deviceId);
        if (device == null)
        {
            return new SmartEgm.AtrAccountInfo(
                    ERROR_MSG_THERE_IS_NO_EG_ID_READER_DEVICE);
        }

        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        IdReaderGetAccountById newCommand = new IdReaderGetAccountById(
                getSchemaVersion(),
                destination.getHost(),
                destination,
                device,
                idNumber);

        drainPermits(this.accountInfoSemaphore);
        transmitCommand(destination, newCommand);
        try
        {
            // Let's wait for the ACK to get handled. If it doesn't get handled
            //   or maybe gets an error instead, we will time out.
            if (!this.accountInfoSemaphore.tryAcquire(
                DEFAULT_TIMEOUT,
                TimeUnit.SECONDS))
            {
                return new SmartEgm.AtrAccountInfo(
                        ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.accountInfo");
            }
        }
        catch (InterruptedException ie)
        {
            return new SmartEgm.AtrAccountInfo(
                    ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.accountInfo");
        }

        // Reads the field that idReaderAccountInfo set before releasing the semaphore; the release
        // and acquire order that write before this read.
        AtrAccountInfo info = this.receivedAccountInfo.getAccountInfo();

        // Save the account unique name to the device object.
        device.setUniqueName(info.getUniqueName());

        return new SmartEgm.AtrAccountInfo(
                info.getIdNumber(),
                info.getUniqueName(),
                info.isAccountValid(),
                info.isAccountInUse());
    }

    /**
     * Same exchange as atrGetAccountInfoById but keyed by unique name; both share
     * accountInfoSemaphore and receivedAccountInfo, so the reply read here is whichever
     * account-info message was handled last.
     */
    public SmartEgm.AtrAccountInfo atrGetAccountInfoByUniqueName(
            final DeviceId deviceId,
            final String uniqueName)
    {
        infof("Attempt to get EG Account Info [device=%s]", deviceId);
        infof("* Unique Name : %s", uniqueName);

        AtrIdReaderDevice device = getDeviceManager().getDevice(AtrIdReaderDevice.class, deviceId);
        if (device == null)
        {
            return new SmartEgm.AtrAccountInfo(
                    ERROR_MSG_THERE_IS_NO_EG_ID_READER_DEVICE);
        }

        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        IdReaderGetAccountByName newCommand = new IdReaderGetAccountByName(
                getSchemaVersion(),
                destination.getHost(),
                destination,
                device,
                uniqueName);

        drainPermits(this.accountInfoSemaphore);
        transmitCommand(destination, newCommand);
        try
        {
            // Let's wait for the ACK to get handled. If it doesn't get handled
            //   or maybe gets an error instead, we will time out.
            if (!this.accountInfoSemaphore.tryAcquire(
                DEFAULT_TIMEOUT,
                TimeUnit.SECONDS))
            {
                return new SmartEgm.AtrAccountInfo(
                        ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.accountInfo");
            }
        }
        catch (InterruptedException ie)
        {
            return new SmartEgm.AtrAccountInfo(
                    ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.accountInfo");
        }

        AtrAccountInfo info = this.receivedAccountInfo.getAccountInfo();

        // Save the account unique name to the device object.
        device.setUniqueName(info.getUniqueName());

        return new SmartEgm.AtrAccountInfo(
                info.getIdNumber(),
                info.getUniqueName(),
                info.isAccountValid(),
                info.isAccountInUse());
    }

    /**
     * Logs in by name: the lookup must succeed and show a valid account that is not in use, then
     * atrVerifyPassword checks the password and itself inserts the ID into the reader. The unique
     * name stored is the one in the host's reply.
     */
    public SmartEgm.AtrLoginResult atrLoginPlayer(final DeviceId deviceId,
                                                  final String uniqueName,
                                                  final String password,
                                                  final String statusCode)
    {
        infof("Attempt to login EG player [device=%s]", deviceId);
        infof("* uniqueName : %s", uniqueName);
        // A fixed mask is logged in place of the password.
        infof("* Password   : %s", "********");
        infof("* Status Code: %s", statusCode);

        SmartEgm.AtrAccountInfo accountInfo = atrGetAccountInfoByUniqueName(deviceId, uniqueName);
        if (accountInfo.isError())
        {
            return new SmartEgm.AtrLoginResult(accountInfo);
        }
        if (!accountInfo.isAccountValid())
        {
            return new SmartEgm.AtrLoginResult(
                    true,
                    "There is no EG account with unique name '" + uniqueName + "'.");
        }
        if (accountInfo.isAccountInUse())
        {
            return new SmartEgm.AtrLoginResult(
                    true,
                    "This EG Account is already in use on another game machine.");
        }
        // The password is checked against the ID number returned by the lookup, not against the
        // name the player typed.
        String idNumber = accountInfo.getIdNumber();
        SmartEgm.SmartEgmCallResult verifyResult = atrVerifyPassword(deviceId, idNumber, password);
        if (verifyResult.isError())
        {
            return new SmartEgm.AtrLoginResult(verifyResult);
        }
        this.currentUniqueName = accountInfo.getUniqueName();
        infof("* Player logged in with ID Number %s, Unique Name %s",
              idNumber,
              this.currentUniqueName);
        return new SmartEgm.AtrLoginResult(idNumber);
    }

    /**
     * Logs in from a ticket string in five steps: format check, decode, match against the first
     * episodic gaming device, account lookup by the ticket's ID number, and insertion of that ID
     * with the ticket's points handed to the episodic gaming handler.
     */
    public SmartEgm.AtrLoginResult atrLoginPlayerByTicket(final DeviceId deviceId,
                                                          final String ticket,
                                                          final String statusCode)
    {
        infof("Attempt to login EG player by Ticket [device=%s]", deviceId);
        infof("* User presented ticket: %s", ticket);

        // The format check runs first; decoding can still fail and is caught below with the same
        // user message, with the exception text going only to the log.
        if (!AtrTicketInfoImpl.isValidTicket(ticket))
        {
            warnf("Ticket '%s' is not valid.", ticket);
            return new SmartEgm.AtrLoginResult(
                    true,
                    "Ticket '" + ticket + "' is not valid.");
        }
        AtrTicketInfoImpl ticketInfo;
        try
        {
            ticketInfo = new AtrTicketInfoImpl(ticket);
        }
        catch (AtrTicketInfo.AtrTicketInfoException e)
        {
            warnf("Ticket '%s' is not valid [%s].", ticket, e.getMessage());
            return new SmartEgm.AtrLoginResult(
                    true,
                    "Ticket '" + ticket + "' is not valid.");
        }

        infof("* Decoded EG Ticket    : %s", ticketInfo);

        EpisodicGamingDevice egDevice = this.getDeviceManager().getFirstDevice(EpisodicGamingDevice.class);
        // With no episodic gaming device registered, the system id and link type checks are
        // skipped and the ticket is accepted on its decoded fields.
        if (egDevice != null)
        {
            if (!egDevice.getSystemId().equals(ticketInfo.getSystemId()))
            {
                warnf("Ticket has the wrong System Type [expected %s, received %s]",
                      egDevice.getSystemId(),
                      ticketInfo.getSystemId());
                return new SmartEgm.AtrLoginResult(
                        true,
                        "Ticket has the wrong System Type [expected " +
                         egDevice.getSystemId() +
                         ", received " +
                         ticketInfo.getSystemId() + "]");
            }
            if (egDevice.getLinkTypeId() != ticketInfo.getLinkTypeId())
            {
                warnf("Ticket has the wrong Link ID Type [expected %d, received %d]",
                      egDevice.getLinkTypeId(),
                      ticketInfo.getLinkTypeId());
                return new SmartEgm.AtrLoginResult(
                        true,
                        "Ticket has the wrong Link ID Type [expected " +
                         egDevice.getLinkTypeId() +
                         ", received " +
                         ticketInfo.getLinkTypeId() + "]");
            }
        }
        String idNumber = ticketInfo.getIdNumber();

        // The lookup also stores the account's unique name on the reader device.
        SmartEgm.AtrAccountInfo accountInfo = atrGetAccountInfoById(deviceId, idNumber);
        if (!accountInfo.isAccountValid())
        {
            return new SmartEgm.AtrLoginResult(
                    true,
                    "Ticket Account ID " + idNumber + " is invalid.");
        }
        if (accountInfo.isAccountInUse())
        {
            return new SmartEgm.AtrLoginResult(
                    true,
                    "This EG Account is already in use on another game machine.");
        }
        // This method has not looked the reader up before this point; insertID and the final log
        // both use the device fetched here.
        AtrIdReaderDevice idReaderDevice =
          getDeviceManager().getDevice(AtrIdReaderDevice.class, deviceId);
        // The ticket's points apply only to the session this insert starts, so they are set
        // once the account has passed its checks, and cleared again if the insert fails.
        ((MasterCommandHandler)this.getMasterCommandHandler()).
          getEpisodicGamingCommandHandler().
          setTicketHostPoints(ticketInfo.getPoints());
        // performCheck false lets this internal login insert into an EPISODIC_GAMING reader, which
        // the public insertID override refuses.
        SmartEgm.InsertIDResult insertResult = insertID(idReaderDevice, idNumber, false);
        if (insertResult.isError())
        {
            ((MasterCommandHandler)this.getMasterCommandHandler()).
              getEpisodicGamingCommandHandler().
              setTicketHostPoints(0);
            return new SmartEgm.AtrLoginResult(insertResult);
        }

        // The name saved here is what atrLogoutPlayer reports and then clears.
        this.currentUniqueName = accountInfo.getUniqueName();
        infof("* Player logged in with ID Number %s, Unique Name %s",
              idReaderDevice.getStatus().getIdNumber(),
              this.currentUniqueName);
        return new SmartEgm.AtrLoginResult(idNumber);
    }

    /**
     * Logs out the current player: removes the ID, zeroes the stored points and name, and returns
     * a new ticket that encodes the system id, link type, ID number and the host points held when
     * the call started.
     */
    public SmartEgm.AtrLogoutResult atrLogoutPlayer(final DeviceId deviceId)
    {
        AtrIdReaderDevice device = getDeviceManager().getDevice(AtrIdReaderDevice.class, deviceId);
        if (device == null)
        {
            return new SmartEgm.AtrLogoutResult(
                    true,
                    ERROR_MSG_THERE_IS_NO_EG_ID_READER_DEVICE);
        }

        infof("Attempt to Logout EG Player [device=%s]", deviceId);
        infof("* ID Number  : %s", device.getStatus().getIdNumber());
        infof("* Unique Name: %s", this.currentUniqueName);
        infof("* Host Points: %d", this.currentHostPoints);

        // Values are copied before removeId and the resets below, because the ticket and the
        // result must carry the state from before logout.
        String idNumber = device.getStatus().getIdNumber();
        String uniqueName = this.currentUniqueName;
        int hostPoints = this.currentHostPoints;

        // performCheck false bypasses the EPISODIC_GAMING guard that the public removeId override
        // applies.
        GameApi.ApiResult removeIdResult = removeId(device, false, false);
        if (removeIdResult.isError())
        {
            return new SmartEgm.AtrLogoutResult(removeIdResult);
        }
        EpisodicGamingDevice episodicGamingDevice =
                this.getDeviceManager().getFirstDevice(EpisodicGamingDevice.class);
        // Ticket fields come from this device, so without it logout stops here after the ID has
        // already been removed.
        if (episodicGamingDevice == null)
        {
            return new SmartEgm.AtrLogoutResult(
                    true,
                    "Logout failed.  There is no EG device.");
        }
        infof("    currentIdNumber  : %s", device.getStatus().getIdNumber());
        infof("    currentUniqueName: %s", this.currentUniqueName);
        infof("    currentHostPoints: %d", this.currentHostPoints);
        // Reset before the ticket is built, so the player's state is cleared even if ticket
        // generation then fails.
        this.currentHostPoints = 0;
        this.currentUniqueName = "";

        AtrTicketInfoImpl ticketInfo;
        try
        {
            // Example: after a host points event of 150, the ticket encodes 150 with the captured
            // ID number, and the result returns the same values plus the ticket number.
            ticketInfo = new AtrTicketInfoImpl(
                    episodicGamingDevice.getSystemId(),
                    episodicGamingDevice.getLinkTypeId(),
                    idNumber,
                    hostPoints);
        }
        catch (AtrTicketInfo.AtrTicketInfoException e)
        {
            return new SmartEgm.AtrLogoutResult(
                    true,
                    "Logout failed.  Unable to generate EG Ticket: " + e.getMessage());
        }
        String ticketValue = ticketInfo.getTicketNumber();
        infof("Logout succeeded.  Generated Episodic Ticket: %s", ticketValue);
        return new SmartEgm.AtrLogoutResult(
                episodicGamingDevice.getSystemId(),
                episodicGamingDevice.getLinkTypeId(),
                idNumber,
                uniqueName,
                hostPoints,
                ticketValue);
    }

    /**
     * Registers a player by creating an account with an empty ID number and the requested name,
     * then setting the password on the ID number the create ack returned. It does not log the
     * player in; statusCode is only logged.
     */
    public SmartEgm.AtrCreateAccountInfo atrRegisterPlayer(final DeviceId deviceId,
                                                           final String uniqueName,
                                                           final String password,
                                                           final String statusCode)
    {
        infof("Attempt to register new EG player [device=%s]", deviceId);
        infof("* Unique Name: %s", uniqueName);
        infof("* Password   : %s", "********");
        infof("* Status Code: %s", statusCode);

        SmartEgm.AtrCreateAccountInfo createAccountInfo = atrCreateAccount(deviceId, "", uniqueName);
        if (createAccountInfo.isError())
        {
            return createAccountInfo;
        }
        String idNumber = createAccountInfo.getIdNumber();
        // An error from this step is wrapped as an account-info error result so both steps return
        // the same type.
        SmartEgm.SmartEgmCallResult setPasswordResult =
          atrSetPassword(deviceId, idNumber, password);
        if (setPasswordResult.isError())
        {
            return new SmartEgm.AtrCreateAccountInfo(setPasswordResult);
        }

        infof("* Player Registered. New ID Number: %s", idNumber);

        return new SmartEgm.AtrCreateAccountInfo(idNumber);
    }

    /**
     * Sends setPassword and succeeds once its ack arrives; the code reads no result from the ack,
     * so any ack counts as success.
     */
    public SmartEgm.SmartEgmCallResult atrSetPassword(final DeviceId deviceId,
                                                      final String idNumber,
                                                      final String password)
    {
        infof("Attempt to set an EG Account password [device=%s]", deviceId);
        infof("* ID Number : %s", idNumber);
        infof("* Password  : %s", "********");

        AtrIdReaderDevice device =
          getDeviceManager().getDevice(AtrIdReaderDevice.class, deviceId);
        if (device == null)
        {
            return new SmartEgm.SmartEgmCallResult(
                    ERROR_MSG_THERE_IS_NO_EG_ID_READER_DEVICE);
        }

        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        IdReaderSetPassword newCommand = new IdReaderSetPassword(
                getSchemaVersion(),
                destination.getHost(),
                destination,
                device,
                idNumber,
                password);

        drainPermits(this.setPasswordAckSemaphore);
        transmitCommand(destination, newCommand);
        try
        {
            // Let's wait for the ACK to get handled. If it doesn't get handled
            //   or maybe gets an error instead, we will time out.
            if (!this.setPasswordAckSemaphore.tryAcquire(
                DEFAULT_TIMEOUT,
                TimeUnit.SECONDS))
            {
                return new SmartEgm.SmartEgmCallResult(
                        ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.setPasswordAck");
            }
        }
        catch (InterruptedException ie)
        {
            return new SmartEgm.SmartEgmCallResult(
                    ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.setPasswordAck");
        }
        infof("New EG Account password has been set.");
        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * Verifies the password and, when it passes, inserts the ID into the reader; this is how
     * atrLoginPlayer ends up with the ID inserted.
     */
    public SmartEgm.SmartEgmCallResult atrVerifyPassword(final DeviceId deviceId,
                                                         final String idNumber,
                                                         final String password)
    {
        infof("Attempt to verify an EG Account password [%s]", deviceId);
        infof("* ID Number : %s", idNumber);
        infof("* Password  : %s", "********");

        AtrIdReaderDevice device =
          getDeviceManager().getDevice(AtrIdReaderDevice.class, deviceId);
        if (device == null)
        {
            return new SmartEgm.SmartEgmCallResult(
                    ERROR_MSG_THERE_IS_NO_EG_ID_READER_DEVICE);
        }

        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        IdReaderVerifyPassword newCommand = new IdReaderVerifyPassword(
                getSchemaVersion(),
                sourceWrapper,
                destination,
                device,
                idNumber,
                password);

        Long sessionId = sourceWrapper.getSessionId();
        this.sessionMap.put(sessionId, this.verifyPasswordAckSemaphore);
        // Cleared before sending so that only this call's ack can make it true.
        this.passwordVerified = false;
        drainPermits(this.verifyPasswordAckSemaphore);
        transmitCommand(destination, newCommand);
        try
        {
            // Let's wait for the ACK (or an error for this session) to get
            //   handled. If neither arrives, we will time out.
            this.verifyPasswordAckSemaphore.tryAcquire(
                DEFAULT_TIMEOUT,
                TimeUnit.SECONDS);
        }
        catch (InterruptedException ie)
        {
            return new SmartEgm.SmartEgmCallResult(
                    ERROR_MSG_WE_TIMED_OUT_WAITING_FOR_THE + "idReader.verifyPasswordAck");
        }
        finally
        {
            this.sessionMap.remove(sessionId);
        }
        // The outcome is read from the flags after the wait: errorReceived means handleError
        // released this session and is reported as an invalid ID number, while passwordVerified
        // still false covers both a rejected password and a wait that ran out.
        if (this.errorReceived)
        {
            return new SmartEgm.SmartEgmCallResult(
                    true,
                    "The ID Number '" + idNumber + "' is invalid.");
        }
        if (!this.passwordVerified)
        {
            return new SmartEgm.SmartEgmCallResult(
                    true,
                    "The password failed to verify.");
        }
        infof("EG Account password has been verified.");
        // performCheck false, so the insert is allowed on an EPISODIC_GAMING reader.
        SmartEgm.InsertIDResult insertResult = insertID(device, idNumber, false);
        if (insertResult.isError())
        {
            warnf("We failed to insert ID %s.", idNumber);
            return new SmartEgm.SmartEgmCallResult(insertResult);
        }

        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * Handle a G2S error from the host.
     * <p/>
     * We keep track of every session that we care about in the sessionMap
     *  collection. If we get an error message that carries one of those
     *  session Ids, we release the corresponding semaphore so that anyone
     *  waiting for the answer will stop waiting. All other errors are
     *  passed on to the base class.
     *
     * @param message The G2S error message
     */
    @Override
    public void handleError(final G2sMessage message)
    {
        Long sessionId = message.getSessionId();
        Semaphore semaphore = this.sessionMap.get(message.getSessionId());
        if (semaphore != null)
        {
            // The error text and flag are set only for an error of a waiting session, before its
            // release. The caller reads them after its wait.
            G2SError error = new G2SError(message);
            this.errorMessage = "Received G2S error code " +
                                error.getErrorCode() +
                                " [" + error.getErrorText() + "]";
            this.errorReceived = true;
            // Removed here, so the later remove in the waiting call's finally block finds nothing.
            this.sessionMap.remove(sessionId);
            semaphore.release();
        }
        else
        {
            // Errors for sessions that are not registered, including those of cancel, lookup and
            // set-password requests, go to the base class handler.
            super.handleError(message);
        }
    }

    /**
     * Stores the parsed reply before releasing, so the waiting lookup reads this message; valid or
     * not, the wait ends, and the caller decides from the valid flag.
     */
    public void idReaderAccountInfo(final G2sMessage message)
    {
        this.receivedAccountInfo = new IdReaderAccountInfo(message);
        if (this.receivedAccountInfo.getAccountInfo().isAccountValid())
        {
            infof("Received valid Account Info, ID Number: %s",
                  this.receivedAccountInfo.getAccountInfo().getIdNumber());
        }
        else
        {
            warnf("Received invalid Account Info [idNumber=%s, uniqueName=%s]",
                  this.receivedAccountInfo.getAccountInfo().getIdNumber(),
                  this.receivedAccountInfo.getAccountInfo().getUniqueName());
        }
        this.accountInfoSemaphore.release();
    }

    /**
     * Only logs the ack's ID number and wakes atrCancelCreateAccount.
     */
    public void idReaderCancelCreateAccountAck(final G2sMessage message)
    {
        IdReaderCancelCreateAccountAck response =
                new IdReaderCancelCreateAccountAck(message);
        infof("We got the Cancel Create Account ACK, ID Number: %s",
              response.getIdNumber());
        this.cancelCreateAccountAckSemaphore.release();
    }

    public void idReaderCreateAccountAck(final G2sMessage message)
    {
        IdReaderCreateAccountAck response =
                new IdReaderCreateAccountAck(message);
        infof("We got the Create Account ACK, ID Number: %s",
              response.getIdNumber());
        // The response must be in scratchPad before release, since the waiter removes it under its
        // own session id right after acquiring.
        this.scratchPad.put(message.getSessionId(), response);
        this.createAccountAckSemaphore.release();
    }

    /**
     * Wakes atrSetPassword; the ack's contents are only logged.
     */
    public void idReaderSetPasswordAck(final G2sMessage message)
    {
        IdReaderSetPasswordAck response =
          new IdReaderSetPasswordAck(message);
        infof("We got the Set Password ACK, ID Number: %s",
              response.getIdNumber());
        this.setPasswordAckSemaphore.release();
    }

    public void idReaderVerifyPasswordAck(final G2sMessage message)
    {
        IdReaderVerifyPasswordAck response =
                new IdReaderVerifyPasswordAck(message);
        infof("We got the Verify Password ACK, ID Number: %s",
              response.getIdNumber());
        // The flag is written before release so the woken atrVerifyPassword sees it.
        this.passwordVerified = response.isPasswordOk();
        this.verifyPasswordAckSemaphore.release();
    }

    /**
     * External inserts take the guarded path, which refuses an EPISODIC_GAMING reader; this
     * handler's own logins call the private overload with the check off.
     */
    @Override
    public SmartEgm.InsertIDResult insertID(final IdReaderDevice device, final String idNumber)
    {
        return insertID(device, idNumber, true);
    }

    /**
     * Only non-logout host points events update currentHostPoints, so a logout event leaves the
     * stored points unchanged; every event, of any type, is still passed to the base class.
     */
    @Override
    public void post(final AbstractMBEvent event)
    {
        if (event.isEvent("EpisodicGamingHostPointsMBEvent"))
        {
            EpisodicGamingHostPointsMBEvent ev = (EpisodicGamingHostPointsMBEvent) event;
            if (!ev.isLogout())
            {
                this.currentHostPoints = ev.getHostPoints();
            }
        }
        super.post(event);
    }

    /**
     * External removals are refused for EPISODIC_GAMING readers; atrLogoutPlayer uses the private
     * overload with the check off.
     */
    @Override
    public GameApi.ApiResult removeId(final IdReaderDevice device, final boolean idAbandoned)
    {
        return removeId(device, idAbandoned, true);
    }

    @Override
    public void start()
    {
        // Registers this handler as a listener for host points events on this EGM's message bus
        // before the base class starts, so post receives them.
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).addListener(this, "EpisodicGamingHostPointsMBEvent");
        super.start();
    }

    /////////////////////////////////////////////////////////////////////////////
    //////////// P R I V A T E  ////  M E T H O D S ////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    private void drainPermits(final Semaphore semaphore)
    {
        // Besides dropping stale permits, this clears the shared error state, so an errorReceived
        // seen after a wait can only come from an error handled after this reset.
        semaphore.drainPermits();
        this.errorMessage = null;
        this.errorReceived = false;
    }

    /**
     * The guard reads the reader type from the device profile; with performCheck false, or with
     * any other reader type, the insert goes straight to the base class.
     */
    private SmartEgm.InsertIDResult insertID(final IdReaderDevice device, final String idNumber, final boolean performCheck)
    {
        if ( (performCheck) &&
               (device.getProfile().getIdReaderType().equals(AtrIdReaderType.EPISODIC_GAMING)) )
        {
            return new SmartEgm.InsertIDResult(
                    true,
                    "You cannot insert a standard ID into the EG ID Reader Device.",
                    idNumber, "");
        }
        return super.insertID(device, idNumber);
    }

    /**
     * Same guard as the insert overload: an EPISODIC_GAMING reader is refused only when
     * performCheck is true, and every other case is passed to the base class removeId.
     */
    private GameApi.ApiResult removeId(final IdReaderDevice device, final boolean idAbandoned, final boolean performCheck)
    {
        if ( (performCheck) &&
             (device.getProfile().getIdReaderType().equals(AtrIdReaderType.EPISODIC_GAMING)) )
        {
            return new GameApi.ApiResult(true, "You cannot remove an EG ID from the EG ID Reader Device.");
        }
        return super.removeId(device, idAbandoned);
    }

}
