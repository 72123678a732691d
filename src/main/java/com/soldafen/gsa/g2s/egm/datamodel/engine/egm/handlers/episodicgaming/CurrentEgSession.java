package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import com.soldafen.gsa.g2s.core.types.AtrRpnEngine;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicThreshold;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.gsa.g2s.core.enums.IdReaderType;
import com.radblue.gsa.g2s.core.types.G2sMeterValue;
import com.radblue.gsa.g2s.events.GamePlayDeviceMBEvent;

import java.util.Calendar;
import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * This class is the EGM's information about the current EG session, if ever there is one.
 */
public class CurrentEgSession {

	/**
	 * The session login number that the ID reader has.
	 */
	private final String	idNumber;

	/**
	 * The reader type that started the session, fixed for the session's lifetime.
	 */
	private final IdReaderType	idReaderType;

	/**
	 * The session's unique name.
	 */
	private String	uniqueName;

	/**
	 * The balance of points with the point wagering system.
	 */
	private int	pointBalanceWager;

	/**
	 * The session playing points, but which are not available for wagering.
	 */
	private int	pointBalanceNonWager;

	/**
	 * The session's wagered amount.
	 */
	private G2sMeterValue	sessionWageredAmount;

	/**
	 * The session's wagered credits.
	 */
	private long	sessionWageredCredits;

	/**
	 * Evaluates the device's episodic point formula once for each game end.
	 */
	private final AtrRpnEngine	rpnEngine;

	/**
	 * Set at construction; sessionTime counts whole seconds from this point.
	 */
	private final Calendar	sessionStartTime;

	private int	gamesPlayed;

	/**
	 * updateStatusLevel only ever raises this value and never lowers it.
	 */
	private int	statusLevel;

	/**
	 * Instantiates a new current eg session.
	 *
	 * @param idNumber the id number
	 * @param idReaderType The type of the ID reader that started this session
	 */
	CurrentEgSession(final String idNumber, final IdReaderType idReaderType) {
		super();

		this.idNumber = idNumber;
		// The name stays empty until setUniqueName is called.
		this.uniqueName = "";
		this.idReaderType = idReaderType;
		pointBalanceWager = 0;
		pointBalanceNonWager = 0;
		sessionWageredAmount = G2sMeterValue.ZERO;
		sessionWageredCredits = 0;
		this.statusLevel = 0;
		rpnEngine = new AtrRpnEngine();
		sessionStartTime = DateUtil.newInstance();
	}

	/**
	 * Gets the id number.
	 *
	 * @return the id number
	 */
	public String getIdNumber() {
		return idNumber;
	}

	/**
	 * Gets the status level.
	 *
	 * @return the status level
	 */
	public int getStatusLevel() {
		return statusLevel;
	}

	/**
	 * Gets the total host points.
	 *
	 * @return the total host points (including wager and non-wager)
	 */
	public int getTotalHostPoints() {
		return pointBalanceWager+ pointBalanceNonWager;
	}

	/**
	 * Gets the unique name.
	 *
	 * @return the unique name
	 */
	public String getUniqueName() {
		return uniqueName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "CurrentEgSession( idNumber=" + idNumber + " [" + uniqueName + "], , pointBalanceWager=" + pointBalanceWager + " )";
	}

	/**
	 * Adds to the point balance wager.
	 *
	 * @param pointBalanceWagerDelta the point balance wager delta
	 */
	synchronized void addToPointBalanceWager(final int pointBalanceWagerDelta) {
		// The delta may be negative, and the status level is not re-evaluated here.
		pointBalanceWager += pointBalanceWagerDelta;
	}

	/**
	 * Update the current session for the meters associated with the {@link GamePlayDeviceMBEvent}.
	 *
	 * @param ev the wager meters update.
	 * @param device the device
	 * @return the {@link GameEndResult} describing what should happen as a result of this update.
	 */
	synchronized GameEndResult applyGameEnd(final GamePlayDeviceMBEvent ev, final EpisodicGamingDevice device) {
		Map<String, Double> variables;
		GameEndResult gameEndResult;
		Double result;

		// The variables come from the balances before this game, so sessionGames does not include
		// the game being ended.
		variables = makeVariables(ev);
		gameEndResult = new GameEndResult();

		try {
			result = rpnEngine.evaluate(device.getEpisodicParams().getEpisodicPointFormula(), variables);
			gameEndResult.setRpnResult(result);

			// The formula result is truncated toward zero, so 2.9 adds 2 points and -1.5 subtracts
			// 1. Non-wager points stay the same and one game is counted.
			recordGame(gameEndResult, result.intValue(), 0, 1, ev.getWageredAmt(), ev.getTotalCreditsWagered());
			updateStatusLevel(gameEndResult, device);
		} catch (final AtrRpnEngine.AtrRpnEngineException ex) {
			gameEndResult.setRpnFailed(true);
		}

		return gameEndResult;
	}

	/**
	 * Gets the games played.
	 *
	 * @return the games played
	 */
	int getGamesPlayed() {
		return gamesPlayed;
	}

	/**
	 * Gets the <code>IdReaderType</code> that was used to start this session.
	 *
	 * @return The <code>IdReaderType</code> that was used to start this session
	 */
	IdReaderType getIdReaderType() {
		return idReaderType;
	}

	/**
	 * Gets the point balance non wager.
	 *
	 * @return the point balance non wager
	 */
	int getPointBalanceNonWager() {
		return pointBalanceNonWager;
	}

	/**
	 * Gets the point balance wager.
	 *
	 * @return the point balance wager
	 */
	int getPointBalanceWager() {
		return pointBalanceWager;
	}

	/**
	 * Gets the session wagered amount.
	 *
	 * @return the session wagered amount
	 */
	G2sMeterValue getSessionWageredAmount() {
		return sessionWageredAmount;
	}

	/**
	 * Gets the session wagered credits.
	 *
	 * @return the session wagered credits
	 */
	long getSessionWageredCredits() {
		return sessionWageredCredits;
	}

	/**
	 * Sets the point balance wager to the given {@code hostPointBalance}.
	 *
	 * @param device the device
	 * @param hostPointBalance current host points
	 */
	void setInitialPointBalanceWager(final EpisodicGamingDevice device, final int hostPointBalance) {
		// The status level is recomputed from the new total. Any rise is passed to the device but
		// not reported to the caller.
		setPointBalanceWager(hostPointBalance);
		updateStatusLevel(device);

	}

	/**
	 * Sets the point balance wager.
	 *
	 * @param pointBalanceWager the new point balance wager
	 */
	synchronized void setPointBalanceWager(final int pointBalanceWager) {
		this.pointBalanceWager = pointBalanceWager;
	}

	/**
	 * Sets this object's uniqueName member variable to the given unique name.
	 *
	 * @param uniqueName the new unique name
	 */
	synchronized void setUniqueName(final String uniqueName) {
		this.uniqueName = uniqueName;
	}

	private Map<String, Double> makeVariables(final GamePlayDeviceMBEvent ev) {
		Map<String, Double> variables;

		variables = CollectionUtil.newMap("variables", String.class);

		variables.put("wageredAmt", ev.getWageredAmt().toDouble());
		variables.put("denomId", ev.getDenomId().toDouble());
		variables.put("wageredCredits", (double) ev.getTotalCreditsWagered());
		// Both pointBalance and sessionPoints hold the wager balance, and non-wager points are not
		// given to the formula.
		variables.put("pointBalance", (double) pointBalanceWager);
		variables.put("sessionGames", (double) gamesPlayed);
		variables.put("sessionWageredAmount", sessionWageredAmount.toDouble());
		variables.put("sessionWageredCredits", (double) sessionWageredCredits);
		variables.put("sessionPoints", (double) pointBalanceWager);
		variables.put("sessionTime", (double) sessionTime());

		return variables;
	}

	private void recordGame(final GameEndResult gameEndResult, final int sessionPoints, final int pointBalanceNonWagerDelta, final int gamesPlayedDelta,
			final G2sMeterValue sessionWageredAmountDelta, final int sessionWagerCreditsDelta) {
		pointBalanceWager += sessionPoints;
		pointBalanceNonWager += pointBalanceNonWagerDelta;
		gamesPlayed += gamesPlayedDelta;
		sessionWageredAmount = sessionWageredAmount.addTo(sessionWageredAmountDelta);
		sessionWageredCredits += sessionWagerCreditsDelta;

		// Only a gain sets the flag. A negative result lowers the balance without marking host
		// points as changed.
		if (sessionPoints > 0) {
			gameEndResult.setHostPointsChanged(true);
		}
	}

	/**
	 * Gets the elapsed session time in seconds.
	 */
	private long sessionTime() {
		Calendar now;

		now = DateUtil.newInstance();

		// Integer division drops the remainder, so 90,999 ms gives 90 seconds.
		return (now.getTimeInMillis() - sessionStartTime.getTimeInMillis()) / 1000;
	}

	/**
	 * Updates the status level.
	 *
	 * @param device the device
	 * @return true, if the status level changed
	 */
	private boolean updateStatusLevel(final EpisodicGamingDevice device) {
		EpisodicThreshold threshold;

		// A null device or missing params logs a warning and reports no change instead of
		// throwing.
		if (device == null) {
			LoggerFacade.warnf("CurrentEgSession.updateStatusLevel got a null device, which is not good.");
			return false;
		}

		if (device.getEpisodicParams() == null) {
			LoggerFacade.warnf("The EG Device %s does not have any EG params, which is not good", device);
			return false;
		}

		// The threshold is looked up by wager plus non-wager points. A null threshold, or one at
		// or below the current level, leaves the level unchanged.
		threshold = device.getEpisodicParams().getEpisodicThreshold(getTotalHostPoints());

		if (threshold != null && statusLevel < threshold.getStatusLevel()) {
			statusLevel = threshold.getStatusLevel();
			device.updateStatusLevel(statusLevel);
			return true;
		}

		return false;
	}

	/**
	 * Updates the status level.
	 *
	 * @param gameEndResult the result to record a status level change in
	 * @param device the device
	 */
	private void updateStatusLevel(final GameEndResult gameEndResult, final EpisodicGamingDevice device) {
		gameEndResult.setSessionLevelChanged(updateStatusLevel(device));
	}
}
