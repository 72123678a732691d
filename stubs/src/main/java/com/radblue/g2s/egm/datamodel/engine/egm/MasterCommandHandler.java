// Stand-in for the G2S engine (com.radblue): creates, registers and starts the EGM's command handlers.
package com.radblue.g2s.egm.datamodel.engine.egm;

import com.radblue.g2s.egm.datamodel.engine.egm.handlers.GamePlayCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.IDReaderCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.progressive.ProgressiveCommandHandler;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.datamodel.SmartEgmConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The EGM delivers each host command to a public method of this class (or of the plug-in's
 * subclass) named after the command, such as idReaderError for an idReader G2S error.
 */
public abstract class MasterCommandHandler {
    private final List<SmartEgmCommandHandler> handlers = new CopyOnWriteArrayList<>();
    private final IDReaderCommandHandler idReaderCommandHandler;

    protected MasterCommandHandler(final SmartEgmCommandHandlerSource source, final SmartEgmConfig config) {
        register(createGamePlayCommandHandler(source));
        idReaderCommandHandler = register(createIdReaderCommandHandler(source));
        register(createProgressiveCommandHandler(source));
    }

    protected <T extends SmartEgmCommandHandler> T register(final T handler) {
        handlers.add(handler);
        return handler;
    }

    protected abstract GamePlayCommandHandler createGamePlayCommandHandler(SmartEgmCommandHandlerSource source);

    protected abstract IDReaderCommandHandler createIdReaderCommandHandler(SmartEgmCommandHandlerSource source);

    protected abstract ProgressiveCommandHandler createProgressiveCommandHandler(SmartEgmCommandHandlerSource source);

    /**
     * The ID reader handler that createIdReaderCommandHandler returned.
     */
    public IDReaderCommandHandler getIdReaderCommandHandler() {
        return idReaderCommandHandler;
    }

    /**
     * Whether a registered handler takes the commands of this class.
     */
    public boolean handles(final String commandClass) {
        return handlers.stream().anyMatch(handler -> handler.getDeviceClass().getName().equals(commandClass));
    }

    public void idReaderError(final G2sMessage message) {
        idReaderCommandHandler.handleError(message);
    }

    public void start() {
        handlers.forEach(SmartEgmCommandHandler::start);
    }

    public void stop() {
        handlers.forEach(SmartEgmCommandHandler::stop);
    }
}
