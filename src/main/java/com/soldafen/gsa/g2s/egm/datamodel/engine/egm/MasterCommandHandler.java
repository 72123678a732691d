/*
 * Dispatches G2S messages to command handlers, swapping in ATR subclasses for game play, ID reader
 * and progressive handling and adding an episodic gaming handler. The three create overrides
 * replace the base factories and also keep each new handler in a field, so the dispatch methods
 * here can reach it by its ATR type. Each dispatch method is a one-line delegation with no null
 * check, so a handler must exist before its messages arrive.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm;

import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.EpisodicGamingCommandHandler;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.gameplay.GamePlayCommandHandlerAtr;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.idreader.IdReaderCommandHandlerAtr;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.progressive.ProgressiveCommandHandlerAtr;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.GamePlayCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.IDReaderCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.progressive.ProgressiveCommandHandler;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.datamodel.SmartEgmConfig;

import uber.prime.utils.ClassUtil;

public class MasterCommandHandler extends com.radblue.g2s.egm.datamodel.engine.egm.MasterCommandHandler {
	/**
	 * Volatile so that a handler assigned in the constructor or a create override is seen by
	 * whichever thread later dispatches a message.
	 */
	private volatile EpisodicGamingCommandHandler episodicGamingCommandHandler;
	private volatile GamePlayCommandHandlerAtr gamePlayCommandHandler;
	private volatile IdReaderCommandHandlerAtr idReaderCommandHandler;
	private volatile ProgressiveCommandHandlerAtr progressiveCommandHandler;

	@ClassUtil.NewInstanceConstructor
	public MasterCommandHandler(final SmartEgmCommandHandlerSource source, final SmartEgmConfig config) {
		super(source, config);

		// Episodic gaming is built and registered only when the episodicGaming license feature is
		// enabled; otherwise the field stays null and nothing is registered, so the episodicGaming
		// methods below must not be called.
		if (config.isLicenseFeatureEnabled("episodicGaming")) {
			episodicGamingCommandHandler = new EpisodicGamingCommandHandler(source);
			register(episodicGamingCommandHandler);
		}
	}

	public void episodicGamingError(final G2sMessage message) {
		episodicGamingCommandHandler.handleError(message);
	}

	public void episodicGamingGetEpisodicLog(final G2sMessage message) {
		episodicGamingCommandHandler.episodicGamingGetEpisodicLog(message);
	}

	public void episodicGamingGetEpisodicLogStatus(final G2sMessage message) {
		episodicGamingCommandHandler.episodicGamingGetEpisodicLogStatus(message);
	}

	public void episodicGamingGetEpisodicProfile(final G2sMessage message) {
		episodicGamingCommandHandler.episodicGamingGetEpisodicProfile(message);
	}

	public void episodicGamingGetEpisodicStatus(final G2sMessage message) {
		episodicGamingCommandHandler.episodicGamingGetEpisodicStatus(message);
	}

	public void episodicGamingHostPointBalance(final G2sMessage message) {
		episodicGamingCommandHandler.episodicGamingHostPointBalance(message);
	}

	public void episodicGamingSetEpisodicParams(final G2sMessage message) {
		episodicGamingCommandHandler.episodicGamingSetEpisodicParams(message);
	}

	public void episodicGamingSetEpisodicState(final G2sMessage message) {
		episodicGamingCommandHandler.episodicGamingSetEpisodicState(message);
	}

	/**
	 * The game play field is set only inside createGamePlayCommandHandler, so this relies on that
	 * factory having been called.
	 */
	public void gamePlayGetGamePlayProfile(final G2sMessage message) {
		gamePlayCommandHandler.gamePlayGetGamePlayProfile(message);
	}

	/**
	 * Returns null when the episodicGaming license feature is disabled.
	 */
	public EpisodicGamingCommandHandler getEpisodicGamingCommandHandler() {
		return episodicGamingCommandHandler;
	}

	/**
	 * Uses the handler kept by createIdReaderCommandHandler; the same precondition holds for the
	 * other idReader methods.
	 */
	public void idReaderAccountInfo(final G2sMessage message) {
		idReaderCommandHandler.idReaderAccountInfo(message);
	}

	public void idReaderCancelCreateAccountAck(final G2sMessage message) {
		idReaderCommandHandler.idReaderCancelCreateAccountAck(message);
	}

	public void idReaderCreateAccountAck(final G2sMessage message) {
		idReaderCommandHandler.idReaderCreateAccountAck(message);
	}

	public void idReaderSetPasswordAck(final G2sMessage message) {
		idReaderCommandHandler.idReaderSetPasswordAck(message);
	}

	public void idReaderVerifyPasswordAck(final G2sMessage message) {
		idReaderCommandHandler.idReaderVerifyPasswordAck(message);
	}

	/**
	 * Uses the handler kept by createProgressiveCommandHandler, as do the other progressive
	 * methods.
	 */
	public void progressiveGetProgressiveProfile(final G2sMessage message) {
		progressiveCommandHandler.progressiveGetProgressiveProfile(message);
	}

	public void progressiveGetProgressiveStatus(final G2sMessage message) {
		progressiveCommandHandler.progressiveGetProgressiveStatus(message);
	}

	public void progressiveSetControllerConfig(final G2sMessage message) {
		progressiveCommandHandler.progressiveSetControllerConfig(message);
	}

	public void progressiveSetProgressiveState(final G2sMessage message) {
		progressiveCommandHandler.progressiveSetProgressiveState(message);
	}

	@Override
	protected GamePlayCommandHandler createGamePlayCommandHandler(final SmartEgmCommandHandlerSource theSource) {
		// Keeping the handler in a field as well as returning it lets gamePlayGetGamePlayProfile
		// call it as GamePlayCommandHandlerAtr without a cast.
		gamePlayCommandHandler = new GamePlayCommandHandlerAtr(theSource);
		return gamePlayCommandHandler;
	}

	@Override
	protected IDReaderCommandHandler createIdReaderCommandHandler(final SmartEgmCommandHandlerSource theSource) {
		idReaderCommandHandler = new IdReaderCommandHandlerAtr(theSource);
		return idReaderCommandHandler;
	}

	@Override
	protected ProgressiveCommandHandler createProgressiveCommandHandler(final SmartEgmCommandHandlerSource theSource) {
		// Same pattern: the returned handler is also stored for the progressive dispatch methods.
		progressiveCommandHandler = new ProgressiveCommandHandlerAtr(theSource);
		return progressiveCommandHandler;
	}
}
