package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import com.soldafen.gsa.g2s.devices.AtrIdReaderDevice;
import com.radblue.gsa.g2s.events.IDReaderMBEvent;

public class StartEgSession extends EpisodicGamingCommandHandlerDelegate {
   StartEgSession(final EpisodicGamingCommandHandler handler) {
      super(handler);
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////

   void execute(final IDReaderMBEvent event) {
      // Stays zero when there is no earlier session, so nothing is transferred.
      int originalHostPoints = 0;

      if (getCurrentSession() != null) {
         //
         // A session (such as an anonymous one) may already have points.  Keep track of how many
         // points it had so that we can transfer them to the new player's session.
         //
         originalHostPoints = getCurrentSession().getPointBalanceWager();
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Create the new session
      //
      setCurrentSession(new CurrentEgSession(event.getIdNumber(), event.getIdReaderType()));
      // Only ATR ID reader events supply a unique name. Other readers leave the session's default.
      if (event instanceof AtrIdReaderDevice.AtrIDReaderMBEvent) {
         getCurrentSession().setUniqueName(((AtrIdReaderDevice.AtrIDReaderMBEvent) event).getUniqueName());
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Leave ourselves a breadcrumb trail to follow
      //
      infof("Start EG Session");
      infof("* EG Player: %s/%s", getCurrentSession().getIdNumber(), getCurrentSession().getIdReaderType());

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Start the session so that the events capture the correct source values.
      //
      startSession();

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Transfer our previously running points over to the new player's session
      //
      if (originalHostPoints != 0) {
         // Points are added after startSession(), so the start events use the new session's own
         // values. Only the wager balance is carried over; a non-wager balance is dropped with the
         // old session.
         infof("* Adding %d anonymous points to new session.", originalHostPoints);

         getCurrentSession().addToPointBalanceWager(originalHostPoints);

         //
         // Let everyone know about the new host point total
         //
         notifyNewHostPointTotal();
      }
   }
}
