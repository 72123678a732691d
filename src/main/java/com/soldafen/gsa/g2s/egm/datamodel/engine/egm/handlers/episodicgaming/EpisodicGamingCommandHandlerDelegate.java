/*
 * Base for helper objects that act for one EpisodicGamingCommandHandler. Most protected methods
 * forward to that handler, so helpers share its devices, log, schema version, transport and
 * current session. Two methods add logic of their own: one finds the episodic device whose game
 * profiles list a game play device, and one publishes the session's host point total on the
 * message bus.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGameProfile;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.LogManager;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.events.EpisodicGamingHostPointsMBEvent;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.G2sCommand;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.DeviceManager;
import com.radblue.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.radblue.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Collection;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;

public class EpisodicGamingCommandHandlerDelegate extends LoggerProvider
{
    /**
     * Handler every call is forwarded to; it is also passed to the LoggerProvider constructor.
     */
    private final EpisodicGamingCommandHandler handler;

    protected EpisodicGamingCommandHandlerDelegate(final EpisodicGamingCommandHandler handler)
    {
        super(handler);
        this.handler = handler;
    }

    protected void generateEvent(final AbstractDevice device, final String event)
    {
        // Raises the event on the handler with no associated devices.
        handler.generateEvent(device, event, SmartEgmCommandHandler.NO_ASSOCIATED_DEVICES);
    }

    protected CurrentEgSession getCurrentSession()
    {
        return handler.getCurrentSession();
    }

    protected G2sCommandDestinationImpl getDestination(final AbstractDevice device)
    {
        // Routes to the destination of the host that owns the device.
        return handler.getDestination(device.getHost());
    }

    protected DeviceManager getDeviceManager()
    {
        return handler.getDeviceManager();
    }

    protected EgmId getEgmId()
    {
        return handler.getEgmId();
    }

    protected LogManager getLogManager()
    {
        return handler.getLogManager();
    }

    protected G2SSchemaVersion getSchemaVersion()
    {
        return handler.getSchemaVersion();
    }

    protected EpisodicGamingDevice lookupEgDevice(final GamePlayDeviceMBEvent ev)
    {
        // Returns the first episodic device, in collection order, with a game profile whose game
        // play id equals the event's device id. It returns null when none matches, e.g. for a game
        // play device outside every episodic profile.
        Collection<EpisodicGamingDevice> devices = getDeviceManager().getAllDevices(EpisodicGamingDevice.class);
        for ( EpisodicGamingDevice device : devices ) {
            for ( EpisodicGameProfile prof : device.getProfile().getGameProfiles() ) {
                if ( prof.getGamePlayId().equals(ev.getDevice().getDeviceId()) ) return device;
            }
        }
        return null;
    }

    protected void notifyNewHostPointTotal()
    {
        // Posted asynchronously so the caller does not wait for listeners; the event carries the
        // handler's current session.
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).postAsync(new EpisodicGamingHostPointsMBEvent(getEgmId(), getCurrentSession()));
    }

    protected void setCurrentSession(final CurrentEgSession currentSession)
    {
        handler.setCurrentSession(currentSession);
    }

    protected void startSession()
    {
        // Runs the handler's session start, which blocks while waiting for the host point balance.
        handler.startSession();
    }

    protected APICallResult transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command)
    {
        // Returns the transport result so the caller can inspect it.
        return handler.transmitCommand(destination, command);
    }
}
