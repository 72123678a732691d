package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import com.soldafen.gsa.g2s.core.enums.AtrIdReaderType;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntry;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicParamsInfo;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.events.EpisodicGamingAnonymousSessionStartedMBEvent;
import com.radblue.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.radblue.gsa.messagebus.MessageBusFactoryImpl;

/**
 * Applies a game-end event from a Game Play device to the current EG session and generates the
 * resulting EFT Host events.
 */
public class HandleGameEnd extends EpisodicGamingCommandHandlerDelegate {
   HandleGameEnd(final EpisodicGamingCommandHandler handler) {
      super(handler);
   }

   void execute(final GamePlayDeviceMBEvent event) {
      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Make sure that we have a session, if NOT, then create an Anonymous session
      //
      if (getCurrentSession() == null) {
         // The anonymous session is created before any check below. A session therefore exists
         // afterwards even if this game is then ignored.
         createAnonymousSession();
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Verify that the Episodic Gaming Device is properly controlling the Gaming Device used in this
      // game.  In a proper configuration, we will find one EG that controls the Game Device.
      //
      final EpisodicGamingDevice device = lookupEgDevice(event);
      // Without a mapped EG device the game is not applied to the session and no events are
      // generated.
      if (device == null) {
         warnf("Unable to map Gaming Device %s into an EG Device.", event.getDevice());
         return;
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Make sure we have a copy of the EG Params for this device.
      //
      final EpisodicParamsInfo paramInfo = device.getEpisodicParams();
      // Without EG params the game is not applied.
      if (paramInfo == null) {
         warnf("Episodic Gaming Device %s does not have its EG Params.", device);
         return;
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Apply this game to the current session and get a copy of the updated totals.
      //
      final GameEndResult gameEndResult = getCurrentSession().applyGameEnd(event, device);

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Leave ourselves a breadcrumb trail
      //
      infof("* RPN Result: %f", gameEndResult.getRpnResult().doubleValue());

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Let's figure out what events we need to generate
      //
      if (gameEndResult.isHostPointsChanged()) {
         // The flags are independent, so one game can generate any combination of 103, 104 and
         // 105, in that order.
         generateEge103(device);
      }
      if (gameEndResult.isSessionLevelChanged()) {
         generateEge104(device);
      }
      if (gameEndResult.isRpnFailed()) {
         generateEge105(device);
      }
   }

   private void createAnonymousSession() {
      warnf("Time to create an anonymous session.");

      // ID number "0" still parses as an integer when StopEgSession sends the point balance for
      // this session.
      setCurrentSession(new CurrentEgSession("0", AtrIdReaderType.EPISODIC_GAMING));
      getCurrentSession().setUniqueName("anonymous");

      //
      // Start the session so that the events capture the correct source values.
      //
      startSession();

      //
      // Send out our message bus version
      //
      MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).postAsync(new EpisodicGamingAnonymousSessionStartedMBEvent(getEgmId()));
   }

   private void generateEge103(final EpisodicGamingDevice device) {

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Update the host point balance so that we can complete our work.
      //
      final CurrentEgSession currentSession = getCurrentSession();
      // The device balance is updated before the event so ATR_EGE103 carries the new total.
      device.updateHostPointBalance(currentSession.getTotalHostPoints());

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Update the latest Episodic Gaming log entry with the current session values
      //
      final EpisodicGamingLogListEntry logEntry =
            getLogManager().getEpisodicGamingLog().getLatest();
      // The latest log entry is taken to belong to the current session.
      logEntry.update(currentSession.getPointBalanceWager(),
                      currentSession.getPointBalanceNonWager(),
                      currentSession.getGamesPlayed(),
                      currentSession.getSessionWageredAmount(),
                      currentSession.getSessionWageredCredits());

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Generate the necessary event
      //
      generateEvent(device, "ATR_EGE103");
      // Listeners are notified only after the event has been generated.
      notifyNewHostPointTotal();
   }

   private void generateEge104(final EpisodicGamingDevice device) {
      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Update the latest Episodic Gaming log entry with the device's status level
      //
      final EpisodicGamingLogListEntry logEntry =
            getLogManager().getEpisodicGamingLog().getLatest();
      // The status level comes from the device, which applyGameEnd is expected to have updated
      // already.
      logEntry.updateStatusLevel(device.getStatus().getStatusLevel());

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Generate the event
      //
      generateEvent(device, "ATR_EGE104");
   }

   private void generateEge105(final EpisodicGamingDevice device) {
      generateEvent(device, "ATR_EGE105");
   }
}
