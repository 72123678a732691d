package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingUpdatePointBalance;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingLogListEntry;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.events.EpisodicGamingHostPointsMBEvent;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.events.IDReaderMBEvent;
import com.radblue.gsa.messagebus.MessageBusFactoryImpl;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.ValidateUtils;

/**
 * Ends the current EG session. It sends the final host point total, clears the device, closes the
 * log entry and notifies the EFT Host and message bus.
 */
public class StopEgSession extends EpisodicGamingCommandHandlerDelegate {
   /**
    * Longest wait, in seconds, for the host point balance update to be confirmed.
    */
   private static final int DEFAULT_TIMEOUT = 60; // seconds
   //
   // This semaphore lets us wait for the host point balance to be updated
   //
   private final Semaphore hostPointBalanceSemaphore;

   ////////////////////////////////////////////////////////////////////////////////////////////////////

   StopEgSession(final EpisodicGamingCommandHandler handler, final Semaphore hostPointBalanceSemaphore) {
      super(handler);

      // Shared with the handler, which supplies it. The permit is released outside this class when
      // the balance update is acknowledged.
      this.hostPointBalanceSemaphore = hostPointBalanceSemaphore;
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////

   void execute(final IDReaderMBEvent event) {
      //
      // Verify that we have a proper EG Session, then we can use that data to make updates on the EG Device.
      // If this is NULL, then we have an internal consistency problem.
      //
      ValidateUtils.notNull(getCurrentSession(),
                            "Current EG session is null which means we have an internal consistency problem.");

      // The ID number must also be numeric. updateHostPoints() passes it through Integer.parseInt,
      // which throws NumberFormatException otherwise. The anonymous session's "0" parses.
      ValidateUtils.notEmpty(getCurrentSession().getIdNumber(),
                             "Current EG session ID Number is empty which means we have an internal consistency problem.");
      //
      // Leave ourselves a breadcrumb trail to follow
      //
      infof("Stop EG Session");
      infof("* EG Player: %s/%s", getCurrentSession().getIdNumber(), getCurrentSession().getIdReaderType());
      infof("* Ending Host Points: %d", getCurrentSession().getTotalHostPoints());

      ////////////////////////////////////////////////////////////////////////////////////////////////////

      updateHostPoints();

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Clear out the EG Device status values, then stop the session on the EG Log
      //
      final EpisodicGamingDevice device =
            getDeviceManager().getFirstDevice(EpisodicGamingDevice.class);
      // Only the first Episodic Gaming device is cleared, the same one the point balance was sent
      // for.
      device.update(0, 0, 0);

      final EpisodicGamingLogListEntry logEntry =
            getLogManager().getEpisodicGamingLog().getLatest();
      // Assumes the latest log entry is the one this session opened.
      logEntry.stopSession();

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Make sure we generate the event for the EFT Host
      //
      generateEvent(device, "ATR_EGE102");

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // No more session, so let's set it to NULL
      //
      setCurrentSession(null);

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Notify the world that we are ending an EG Session, so point balances can be shifted as needed
      //
      MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).postAsync(new EpisodicGamingHostPointsMBEvent(getEgmId(), event.getIdNumber()));
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Private Methods
   //

   private void updateHostPoints() {
      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Before we transmit the End EG Session, make sure we have the latest host point total
      //
      if (getCurrentSession() == null) {
         // execute() has already validated the session, so this return never triggers when called
         // from there.
         return;
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // First, get a command destination for the Episodic Gaming Device
      //
      final EpisodicGamingDevice device =
            getDeviceManager().getFirstDevice(EpisodicGamingDevice.class);
      // The destination is for the first Episodic Gaming device only.
      final G2sCommandDestinationImpl destination = getDestination(device);

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Create a new Episodic Gaming command - Update Point Balance
      //
      final EpisodicGamingUpdatePointBalance newCommand =
            new EpisodicGamingUpdatePointBalance(getSchemaVersion(),
                                                 destination.getHost(),
                                                 destination,
                                                 device,
                                                 Integer.parseInt(getCurrentSession().getIdNumber()),
                                                 getCurrentSession().getTotalHostPoints(),
                                                 true);

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Make sure the hostPointBalanceSemaphore is not going to miss the actual message from beating us
      // to the semaphore.
      //
      hostPointBalanceSemaphore.drainPermits();

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Transmit the command to the EFT Host
      //
      transmitCommand(destination, newCommand);

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Wait for the EFT Host to respond to our request.
      //
      try {
         // Waits up to 60 seconds. execute() then continues to clear the device and end the
         // session either way.
         if (!hostPointBalanceSemaphore.tryAcquire(DEFAULT_TIMEOUT, TimeUnit.SECONDS)) {
            errorf("We timed out waiting for the %s", "episodicGaming.hostPointBalance");
            return;
         }
      } catch (final InterruptedException e) {
         // On interrupt the session is still ended by execute(), and the interrupt stays set.
         errorf("We were interrupted waiting for the %s", "episodicGaming.hostPointBalance");
         Thread.currentThread().interrupt();
         return;
      }

      infof("Host Points has been updated.");
   }
}
