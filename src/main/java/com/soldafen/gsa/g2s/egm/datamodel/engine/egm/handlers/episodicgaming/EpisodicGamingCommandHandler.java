/*
 * Handles the ATR vendor episodic gaming commands a host sends to this EGM, and runs the episodic
 * session that an ID reader insertion opens. Host requests are validated and resolved to an
 * EpisodicGamingDevice. Unless the schema vendor is ATR they are rejected with G2S_APX008;
 * otherwise they are answered through a ResponseAdapter to the message's destination. Message bus
 * events for ID insert, ID removal and game end are subscribed in start and handed to per-event
 * helper objects, which share the current session through the synchronized accessors. Starting a
 * session sends a point balance request and blocks on a semaphore until the host's
 * hostPointBalance reply releases it or sixty seconds pass.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingEpisodicLogList;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingEpisodicLogStatus;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingEpisodicParamsAck;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingEpisodicProfile;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingEpisodicStatus;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingGetEpisodicLog;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingGetEpisodicLogStatus;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingGetEpisodicProfile;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingGetEpisodicStatus;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingGetPointBalance;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingHostPointBalance;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingSetEpisodicParams;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingSetEpisodicState;
import com.soldafen.gsa.g2s.core.enums.ATRDeviceClass;
import com.soldafen.gsa.g2s.core.enums.AtrIdReaderType;
import com.soldafen.gsa.g2s.core.enums.EpisodicSessionState;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntry;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicThreshold;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.LogManager;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.events.EpisodicGamingHostPointsMBEvent;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.commands.ResponseAdapter;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.IdReaderDevice;
import com.radblue.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.radblue.gsa.g2s.events.IDReaderMBEvent;
import com.radblue.gsa.messagebus.MessageBus;
import com.radblue.gsa.messagebus.MessageBusFactoryImpl;
import com.radblue.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({ "AbstractMethodOverridesAbstractMethod", "FeatureEnvy" })
public class EpisodicGamingCommandHandler extends SmartEgmCommandHandler implements MessageBus.MessageBusListener
{
    // Number of seconds getHostPoints waits for the host's point balance reply before carrying on
    // without it.
    private static final int DEFAULT_TIMEOUT = 60;
    // Session opened by the current ID insertion, or null outside a session; it is read and
    // written only through the synchronized accessors below.
    private CurrentEgSession currentSession;
    // Background fetch of episodic params, started from start; volatile because
    // episodicGamingSetEpisodicParams reads it on message threads to forward non-request messages.
    private volatile FetchEgParamsThread fetchEgParamsThread;
    // Starts with no permits: getHostPoints drains it, sends the request and waits, and
    // episodicGamingHostPointBalance releases one permit per reply. The same instance is handed to
    // the stop-session helper.
    private final Semaphore hostPointBalanceSemaphore = new Semaphore(0);
    // Ticket point count set from outside; getHostPoints raises a lower session wager to this
    // value once, then resets it to zero.
    private volatile int ticketHostPoints;

    public EpisodicGamingCommandHandler(final SmartEgmCommandHandlerSource source)
    {
        super(source, ATRDeviceClass.ATR_EPISODIC_GAMING);
    }

    // Answers a log request with the entries the log manager returns for this command; a zero
    // device id in the message selects the first episodic gaming device.
    public void episodicGamingGetEpisodicLog(final G2sMessage message)
    {
        EpisodicGamingGetEpisodicLog command = new EpisodicGamingGetEpisodicLog(message);
        command.validateRequest();

        EpisodicGamingDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(EpisodicGamingDevice.class);
        } else {
            device = getDeviceManager().getDevice(EpisodicGamingDevice.class, command.getDeviceId());
        }
        if ( !getSchemaVersion().isVendor("ATR") ) {
            errorf("episodicGamingGetEpisodicLog: We received a command we are not handling: %s", message);
            getSource().transmitError(command, device, "G2S_APX008", "Command Not Supported [" + message.getCommandName() + "]");
            return;
        }


        if ( !sanityChecks(message, command, device) )
            return;

        infof("The host is asking for our episodic log [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        // The response is tied to the request through ResponseAdapter and carries the entries
        // getLog selects for this command.
        EpisodicGamingEpisodicLogList newCommand = new EpisodicGamingEpisodicLogList(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getEpisodicGamingLog().getLog(command));
        transmitCommand(destination, newCommand);
    }

    public void episodicGamingGetEpisodicLogStatus(final G2sMessage message)
    {
        EpisodicGamingGetEpisodicLogStatus command = new EpisodicGamingGetEpisodicLogStatus(message);
        command.validateRequest();
        EpisodicGamingDevice device = getDeviceManager().getDevice(EpisodicGamingDevice.class, command.getDeviceId());
        if ( !sanityChecks(message, command, device) )
            return;

        if ( !getSchemaVersion().isVendor("ATR") ) {
            errorf("episodicGamingGetEpisodicLogStatus: We received a command we are not handling: %s", message);
            sendApx008(command, device);
            return;
        }

        infof("The host is asking for our episodic log status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EpisodicGamingEpisodicLogStatus newCommand = new EpisodicGamingEpisodicLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getEpisodicGamingLog());
        transmitCommand(destination, newCommand);
    }

    public void episodicGamingGetEpisodicProfile(final G2sMessage message)
    {
        EpisodicGamingGetEpisodicProfile request = new EpisodicGamingGetEpisodicProfile(message);
        request.validateRequest();
        EpisodicGamingDevice device = getDeviceManager().getDevice(EpisodicGamingDevice.class, request.getDeviceId());
        if ( !getSchemaVersion().isVendor("ATR") ) {
            errorf("episodicGamingGetEpisodicProfile: We received a command we are not handling: %s", message);
            sendApx008(request, device);
            return;
        }

        if ( !sanityChecks(message, request, device) )
            return;

        infof("The host is asking for our episodic gaming profile [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EpisodicGamingEpisodicProfile response = new EpisodicGamingEpisodicProfile(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getProfile());
        transmitCommand(destination, response);
    }

    public void episodicGamingGetEpisodicStatus(final G2sMessage message)
    {
        EpisodicGamingGetEpisodicStatus request = new EpisodicGamingGetEpisodicStatus(message);
        request.validateRequest();
        EpisodicGamingDevice device = getDeviceManager().getDevice(EpisodicGamingDevice.class, request.getDeviceId());
        if ( !getSchemaVersion().isVendor("ATR") ) {
            errorf("episodicGamingGetEpisodicStatus: We received a command we are not handling: %s", message);
            getSource().transmitError(request, device, "G2S_APX008", "Command Not Supported [" + message.getCommandName() + "]");
            return;
        }

        if ( !sanityChecks(message, request, device) )
            return;
        infof("The host is asking for our episodic gaming status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EpisodicGamingEpisodicStatus response = new EpisodicGamingEpisodicStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getStatus());
        transmitCommand(destination, response);
    }

    // Handles the host's reply to a point balance request; the reply is not validated. The balance
    // is stored on the session only while a session exists and the device is found, but the
    // semaphore is released in every case so a waiting getHostPoints wakes up.
    public void episodicGamingHostPointBalance(final G2sMessage message)
    {
        EpisodicGamingHostPointBalance command = new EpisodicGamingHostPointBalance(message);
        int hostPointBalance = command.getPointBalance();
        infof("We got the Episodic Host Points for device %s, Account ID %d, Point Balance %d", command.getDevice().toDisplayable(), command.getAccountId(), hostPointBalance);
        if ( getCurrentSession() != null ) {
            EpisodicGamingDevice device = getDeviceManager().getDevice(EpisodicGamingDevice.class, message.getDevice().getDeviceId());
            if ( device == null ) {
                warnf("Somehow we were unable to locate the EG Device %s", message.getDevice());
            } else {
                getCurrentSession().setInitialPointBalanceWager(device, hostPointBalance);
            }
        }
        // Released even with no session, which is why getHostPoints drains permits before sending:
        // a stray earlier reply would otherwise leave a permit and let the next wait return before
        // its own reply.
        hostPointBalanceSemaphore.release();
    }

    // Host requests are logged and acknowledged with their params id without changing the device;
    // any non-request message with this command name is forwarded to the fetch thread if one
    // exists and dropped otherwise.
    public void episodicGamingSetEpisodicParams(final G2sMessage message)
    {
        if ( message.isRequest() ) {
            EpisodicGamingSetEpisodicParams request = new EpisodicGamingSetEpisodicParams(message);
            request.validateRequest();
            EpisodicGamingDevice device = getDeviceManager().getDevice(EpisodicGamingDevice.class, request.getDeviceId());
            if ( !getSchemaVersion().isVendor("ATR") ) {
                errorf("episodicGamingSetEpisodicParams: We received a command we are not handling: %s", message);
                sendApx008(request, device);
                return;
            }

            if ( !sanityChecks(message, request, device) )
                return;

            infof("The host is setting our episodic params [device=%s]", device);
            infof("* Params ID      : %d", request.getInfo().getEpisodicParamsId());
            infof("* Link Name      : %s", request.getInfo().getEpisodicLinkName());
            infof("* Formula        : %s", request.getInfo().getEpisodicPointFormula());
            infof("* Start Date/Time: %s", request.getInfo().getStartDateTime());
            infof("* Thresholds     : ");
            // Status levels are numbered from 1 in the order the thresholds arrive, e.g. three
            // thresholds log levels 1, 2 and 3.
            int count = 1;
            for ( EpisodicThreshold threshold : request.getInfo().getEpisodicThresholds() ) {
                infof("   Value: %d, Status Level: %d", threshold.getThresholdValue(), count++);
            }
            warnf("At this time we are ignoring these parameters.");
            G2sCommandDestinationImpl destination = getDestination(message);
            // The ack echoes the params id received in the request.
            EpisodicGamingEpisodicParamsAck response = new EpisodicGamingEpisodicParamsAck(getSchemaVersion(), new ResponseAdapter(request), destination, device, request.getInfo().getEpisodicParamsId());
            transmitCommand(destination, response);
        } else {
            if ( fetchEgParamsThread != null ) {
                fetchEgParamsThread.episodicGamingSetEpisodicParams(message);
            } else {
                warnf("We dropped the %s command because no one is interested.", message.getQualifiedCommandName());
            }
        }
    }

    // Applies the host's enable or disable to the device and replies with the new status, then
    // raises events, notifies listeners, updates the EGM state manager and shows any disable text,
    // in that order.
    public void episodicGamingSetEpisodicState(final G2sMessage message)
    {
        EpisodicGamingSetEpisodicState request = new EpisodicGamingSetEpisodicState(message);
        request.validateRequest();
        EpisodicGamingDevice device = getDeviceManager().getDevice(EpisodicGamingDevice.class, request.getDeviceId());
        if ( !getSchemaVersion().isVendor("ATR") ) {
            errorf("episodicGamingSetEpisodicState: We received a command we are not handling: %s", message);
            sendApx008(request, device);
            return;
        }

        if ( !sanityChecks(message, request, device) )
            return;

        infof("The host is setting our episodic device status [device=%s]", device);
        // Captured before update so a change in host enablement can be detected afterwards.
        boolean oldHostEnabled = device.getStatus().isHostEnabled();
        device.update(request);
        G2sCommandDestinationImpl destination = getDestination(message);
        EpisodicGamingEpisodicStatus response = new EpisodicGamingEpisodicStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getStatus());
        transmitCommand(destination, response);

        // Events fire only when the host-enabled flag actually changed, so disabling an already
        // disabled device sends the status but no ATR_EGE003.
        if ( oldHostEnabled != device.getStatus().isHostEnabled() ) generateEvent(device, request.isEnable() ? "ATR_EGE004" : "ATR_EGE003");
        notifyStateChange(device);

        getSource().getEgmStateManager().updateHostEnabled(device, request.getDisableText());

        // Text is shown only on a disable that carries non-empty text; an enable never displays
        // anything.
        if ( !request.isEnable() && !request.getDisableText().isEmpty() ) {
            displayEgmMessage(request.getDisableText());
        }
    }

    @Override
    public LogManager getLogManager() 
    {
        // Narrows the inherited log manager to the episodic one; any other type would throw
        // ClassCastException.
        return (LogManager) super.getLogManager();
    }

    // Message bus callback for the three topics subscribed in start. ID events from readers that
    // are not episodic gaming readers are ignored, and each handled event goes to a new helper
    // object.
    @Override
    public void post(final AbstractMBEvent event)
    {
        if ( event instanceof IDReaderMBEvent ) {
            IDReaderMBEvent ev = (IDReaderMBEvent) event;
            // we have an ID reader device event!, must be.
            if ( !isAtrEvent(ev) )
                return;
            if ( ev.isEvent("IDReaderDevice.idInserted") )
                startEgSession(ev);
            else if ( ev.isEvent("IDReaderDevice.idRemoved") ) stopEgSession(ev);
        } else if ( event instanceof GamePlayDeviceMBEvent ) {
            // Among game play events only game end is acted on; the rest are ignored without a
            // warning.
            if ( event.isEvent("gamePlay.gameEnd") ) {
                handleGameEnd((GamePlayDeviceMBEvent) event);
            }
        } else {
            warnf("XXX EpisodicGamingCommandHandler.post - unhandled event: %s", event);
        }
    }

    // Stores ticket points for the next getHostPoints, which applies them to the session and
    // clears them.
    public void setTicketHostPoints(final int ticketHostPoints)
    {
        this.ticketHostPoints = ticketHostPoints;
    }

    // Subscribes to the bus, then starts the params fetch; stop removes the same listener.
    @Override
    public void start()
    {
        super.start();
        final MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(getEgmId());
        bus.addListener(this, "IDReaderDevice.idInserted");
        bus.addListener(this, "IDReaderDevice.idRemoved");
        bus.addListener(this, "gamePlay.gameEnd");
        // Starts one fetch thread per episodic gaming device unless a previous one is still
        // running.
        fetchNewEgParams();
    }

    // Opens the episodic session on the first device. It needs a current session whose id number
    // is a decimal integer, since parseInt otherwise throws NumberFormatException. Steps run in
    // order: update the device with the id, log SESSION_OPEN, raise ATR_EGE101, fetch host points,
    // store the balance on the device and the newest log entry, raise ATR_EGE103, then publish the
    // total.
    public void startSession()
    {
        int idNumber = Integer.parseInt(getCurrentSession().getIdNumber());
        EpisodicGamingDevice device = getDeviceManager().getFirstDevice(EpisodicGamingDevice.class);
        if ( device != null ) {
            device.update(idNumber, 0, 0);
            getLogManager().add(device, EpisodicSessionState.SESSION_OPEN);
            generateEvent(device, "ATR_EGE101");
            // Blocks this thread until the balance reply arrives or DEFAULT_TIMEOUT passes; the
            // total read next is whatever the reply and the ticket correction left on the session.
            getHostPoints(idNumber);
            infof("* Starting Host Points: %d", getCurrentSession().getTotalHostPoints());
            device.updateHostPointBalance(getCurrentSession().getTotalHostPoints());

            // The newest entry of the episodic log receives the starting host points.
            EpisodicGamingLogListEntry logEntry = getLogManager().getEpisodicGamingLog().getLatest();
            logEntry.update(getCurrentSession().getTotalHostPoints());
            generateEvent(device, "ATR_EGE103");

            // postAsync lets listeners learn the starting total without holding up session start.
            MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).postAsync(new EpisodicGamingHostPointsMBEvent(getEgmId(), getCurrentSession()));
        }
    }

    @Override
    public void stop()
    {
        // Removes the listener added in start before the base stop runs.
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).removeListener(this);
        super.stop();
    }

    // Synchronized together with setCurrentSession on the handler, so a session set on one thread
    // is visible to the message threads that read it.
    synchronized CurrentEgSession getCurrentSession()
    {
        return currentSession;
    }

    synchronized void setCurrentSession(final CurrentEgSession currentSession)
    {
        this.currentSession = currentSession;
    }

    // Does nothing while a previous fetch thread is still running; with no devices no thread
    // starts, and with several, each device gets its own thread.
    private void fetchNewEgParams()
    {
        if ( fetchEgParamsThread == null || !fetchEgParamsThread.isRunning() ) {
            Collection<EpisodicGamingDevice> episodicGamingDevices = getDeviceManager().getAllDevices(EpisodicGamingDevice.class);
            if ( episodicGamingDevices.size() > 1 ) {
                warnf("Found more than one Episodic Gaming Device.  This implementation does not yet support such a configuration.");
            }
            for ( EpisodicGamingDevice episodicGamingDevice : episodicGamingDevices ) {
                fetchEgParamsThread = new FetchEgParamsThread(this, episodicGamingDevice);
                Thread thread = getSource().createThread(fetchEgParamsThread, "EG Get EG Params Thread #" + episodicGamingDevice.getDeviceId().getValue());
                thread.start();
            }
        }
    }

    // Asks the host for the account's point balance and waits for the reply; id 0 is refused
    // without sending anything. After the wait, a session wager below the ticket points is raised
    // to them, e.g. wager 50 with ticket 80 becomes 80 while wager 90 stays 90, and the ticket
    // points reset to 0 so they apply once.
    private void getHostPoints(final int idNumber)
    {
        if ( idNumber == 0 ) {
            warnf("For some reason, we tried to ask for Host Points for account O");
            return;
        }
        // there is only one EG Device, for now.
        EpisodicGamingDevice episodicGamingDevice = getDeviceManager().getFirstDevice(EpisodicGamingDevice.class);
        G2sCommandDestinationImpl destination = getDestinationAcceptable(episodicGamingDevice);
        EpisodicGamingGetPointBalance newCommand = new EpisodicGamingGetPointBalance(getSchemaVersion(), destination.getHost(), destination, episodicGamingDevice, idNumber);
        // Clears leftover permits so only a reply arriving after this send can end the wait.
        hostPointBalanceSemaphore.drainPermits();
        transmitCommand(destination, newCommand);
        try {
            // On timeout this returns false and the method carries on as after a reply, using
            // whatever wager the session holds.
            hostPointBalanceSemaphore.tryAcquire(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        } catch ( InterruptedException e ) {
            // Carries on as after a timeout, with the interrupt kept set.
            errorf("We were interrupted waiting for the %s", "episodicGaming.hostPointBalance");
            Thread.currentThread().interrupt();
        }

        // The session may have ended while this thread waited, hence the check.
        if ( getCurrentSession() != null ) {
            if ( getCurrentSession().getPointBalanceWager() < ticketHostPoints ) {
                warnf("The Ticket Host Points [%d] is not equal to the EG Host Points [%d].  Making the correction.", ticketHostPoints, getCurrentSession().getPointBalanceWager());
                getCurrentSession().setPointBalanceWager(Math.max(getCurrentSession().getPointBalanceWager(), ticketHostPoints));
            }
            ticketHostPoints = 0;
        } else {
            warnf("Someone asked for the EG Host Points outside of an EG Session.");
        }
    }

    private void handleGameEnd(final GamePlayDeviceMBEvent event)
    {
        // Each game end event gets a fresh helper built on this handler.
        new HandleGameEnd(this).execute(event);
    }

    // True only for a known reader whose profile type is EPISODIC_GAMING; an unknown device id
    // gives false, so insertions on other readers never start a session.
    private boolean isAtrEvent(final IDReaderMBEvent ev)
    {
        IdReaderDevice idReaderDevice = getDeviceManager().getDevice(IdReaderDevice.class, ev.getDeviceId());
        if ( idReaderDevice == null ) return false;
        return idReaderDevice.getProfile().getIdReaderType().equals(AtrIdReaderType.EPISODIC_GAMING);
    }

    // Replies to the command with the G2S_APX008 not-supported error, naming the command.
    private void sendApx008(final AbstractG2SCommand command, final AbstractDevice device)
    {
        getSource().transmitError(command, device, "G2S_APX008", "Command Not Supported [" + command.getCommandName() + "]");
    }

    private void startEgSession(final IDReaderMBEvent event)
    {
        new StartEgSession(this).execute(event);
    }

    private void stopEgSession(final IDReaderMBEvent event)
    {
        // The stop helper gets the same semaphore that the host point wait uses.
        new StopEgSession(this, hostPointBalanceSemaphore).execute(event);
    }
}
