// Stand-in for the G2S engine (com.radblue): an EGM, with its devices, logs, event processor, command handlers and host connections.
package com.radblue.g2s.egm.datamodel.engine.egm;

import com.radblue.g2s.egm.datamodel.engine.transport.G2sTransport;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.commands.G2sCommand;
import com.radblue.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.datamodel.CoreEgm;
import com.radblue.gsa.g2s.datamodel.LogManager;
import com.radblue.gsa.g2s.datamodel.SmartEGMModelMonitorImpl;
import com.radblue.gsa.g2s.datamodel.SmartEgmConfig;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.DeviceManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * The engine creates its log manager, event processor, master command handler and model monitor
 * with {@link ClassUtil#newInstance}, so a plug-in's registered classes take their place.
 */
public class SmartEgmImpl extends LoggerProvider implements SmartEgmCommandHandlerSource, CoreEgm, G2sTransport {
    private final SmartEgmConfig config;
    private final DeviceManager deviceManager = new DeviceManager();
    private final EgmStateManager egmStateManager = new EgmStateManager();
    private final Map<Integer, G2sTransport> hosts = new ConcurrentHashMap<>();
    private final LogManager logManager;
    private final EventProcessorFast eventProcessor;
    private final MasterCommandHandler masterCommandHandler;
    private final SmartEGMModelMonitorImpl modelMonitor;
    private volatile String displayedMessage;

    protected SmartEgmImpl(final SmartEgmConfig config) {
        this.config = config;
        this.logManager = ClassUtil.newInstance(LogManager.class, config.getEgmId());
        this.eventProcessor = ClassUtil.newInstance(EventProcessorFast.class, this);
        this.masterCommandHandler = ClassUtil.newInstance(MasterCommandHandler.class, this, config);
        this.modelMonitor = ClassUtil.newInstance(SmartEGMModelMonitorImpl.class, this, new ModelRepository());
    }

    public void addDevice(final AbstractDevice device) {
        deviceManager.add(device);
    }

    public void connect(final int hostId, final G2sTransport host) {
        hosts.put(hostId, host);
    }

    public void start() {
        masterCommandHandler.start();
    }

    public void stop() {
        masterCommandHandler.stop();
    }

    /**
     * Delivers a host's message to the master command handler's method named after it:
     * commandClass + CommandName, or commandClass + "Error" for a G2S error, when a handler of
     * that class is registered. A request that fails its validation is logged and not answered.
     */
    @Override
    public void deliver(final G2sMessage message) {
        if (!masterCommandHandler.handles(message.getCommandClass())) {
            warnf("No command handler takes %s", message.getQualifiedCommandName());
            return;
        }
        final String name = message.getCommandClass() + (message.isError() ? "Error"
                : Character.toUpperCase(message.getCommandName().charAt(0)) + message.getCommandName().substring(1));
        try {
            masterCommandHandler.getClass().getMethod(name, G2sMessage.class).invoke(masterCommandHandler, message);
        } catch (final InvocationTargetException e) {
            if (e.getCause() instanceof AbstractG2SCommand.InvalidRequestException) {
                warnf("Not answered: %s", e.getCause().getMessage());
                return;
            }
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (final ReflectiveOperationException e) {
            warnf("No command handler takes %s", message.getQualifiedCommandName());
        }
    }

    @Override
    public APICallResult send(final G2sMessage message) {
        final G2sTransport host = hosts.get(message.getHostId());
        if (host == null) {
            warnf("Host %d is not connected, %s was not sent", message.getHostId(), message.getQualifiedCommandName());
            return new APICallResult(false);
        }
        host.deliver(message);
        return new APICallResult(true);
    }

    @Override
    public APICallResult transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command) {
        return send(command.getMessage());
    }

    @Override
    public void transmitError(final AbstractG2SCommand command, final AbstractDevice device, final String errorCode, final String errorText) {
        final G2sMessage request = command.getMessage();
        warnf("G2S error %s [%s] for %s", errorCode, errorText, request.getQualifiedCommandName());
        send(new G2sMessage(request.getCommandClass(), request.getCommandName()).setHostId(request.getHostId()).setDevice(request.getDevice())
                .setSessionId(request.getSessionId()).setRequest(false).setError(errorCode, errorText));
    }

    @Override
    public void generateEvent(final AbstractDevice device, final String eventCode, final AbstractDevice[] associatedDevices) {
        infof("Event %s from %s", eventCode, device);
        eventProcessor.processEvent(device, eventCode, associatedDevices);
    }

    @Override
    public void displayEgmMessage(final String text) {
        infof("EGM message: %s", text);
        displayedMessage = text;
    }

    public String getDisplayedMessage() {
        return displayedMessage;
    }

    @Override
    public Thread createThread(final Runnable runnable, final String name) {
        final Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    @Override
    public EgmId getEgmId() {
        return config.getEgmId();
    }

    @Override
    public G2SSchemaVersion getSchemaVersion() {
        return config.getSchemaVersion();
    }

    @Override
    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public LogManager getLogManager() {
        return logManager;
    }

    @Override
    public MasterCommandHandler getMasterCommandHandler() {
        return masterCommandHandler;
    }

    @Override
    public EgmStateManager getEgmStateManager() {
        return egmStateManager;
    }

    public EventProcessorFast getEventProcessor() {
        return eventProcessor;
    }

    public SmartEGMModelMonitorImpl getModelMonitor() {
        return modelMonitor;
    }
}
