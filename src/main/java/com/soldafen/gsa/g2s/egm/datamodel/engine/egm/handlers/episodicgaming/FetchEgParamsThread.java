package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingGetEpisodicParams;
import com.soldafen.gsa.g2s.commands.episodicgaming.EpisodicGamingSetEpisodicParams;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGameProfile;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.radblue.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.G2sCommand;
import com.radblue.gsa.g2s.core.enums.CommunicationsState;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.CommunicationsDevice;
import com.radblue.gsa.g2s.devices.DeviceManager;
import com.radblue.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;

//
// Used to get the episodic gaming parameters from the EFT Host. If we fail to get them, we will loop trying again every
// 30 seconds.
//
public final class FetchEgParamsThread extends LongRunningThreadSkeleton {
   /**
    * Poll interval while waiting for the comms device to reach ONLINE.
    */
   private static final long DEFAULT_SLEEP_INTERVAL = TimeUnit.SECONDS.toMillis(15);
   /**
    * Longest wait, in seconds, for the setEpisodicParams reply to one request.
    */
   private static final int DEFAULT_TIMEOUT = 60; // seconds
   /**
    * Pause after a failed fetch attempt before execute() returns.
    */
   private static final UberDuration DEFAULT_WAIT_INTERVAL = UberDuration.C_30_SECONDS;

   ////////////////////////////////////////////////////////////////////////////////////////////////////

   private final SmartEgmCommandHandler commandHandler;

   private final EpisodicGamingDevice episodicGamingDevice;

   ////////////////////////////////////////////////////////////////////////////////////////////////////

   //
   // This semaphore is released once the episodic parameters arrive, so that we can wait on them
   //
   private final Semaphore episodicParamsSemaphore;
   /**
    * Written by episodicGamingSetEpisodicParams() before it releases the permit, and read by
    * getEpisodicParams() after the wait. Being volatile makes the write on the message thread
    * visible to this thread.
    */
   private volatile EpisodicGamingSetEpisodicParams episodicParams;

   ////////////////////////////////////////////////////////////////////////////////////////////////////

   private final List<GamePlayDevice> gamePlayDevices;

   ////////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   //

   FetchEgParamsThread(final SmartEgmCommandHandler commandHandler,
                       final EpisodicGamingDevice episodicGamingDevice) {
      // The thread name carries the device ID so each Episodic Gaming device's fetch thread can be
      // told apart.
      super("fetch-eg-params-thread-" + episodicGamingDevice.getDeviceId().getValue(), commandHandler);

      //
      // Remember our command handler which does all of the heavy lifting.
      //
      this.commandHandler = commandHandler;

      this.episodicGamingDevice = episodicGamingDevice;

      ////////////////////////////////////////////////////////////////////////////////////////////////////

      this.episodicParamsSemaphore = new Semaphore(0);

      ////////////////////////////////////////////////////////////////////////////////////////////////////

      this.gamePlayDevices = new ArrayList<>();

      // Only Game Play devices that resolve are kept. A profile whose device is missing is skipped
      // with a warning, so it is never disabled or re-enabled here.
      for (final EpisodicGameProfile gameProfile : episodicGamingDevice.getProfile().getGameProfiles()) {
         final GamePlayDevice gamePlayDevice =
               getDeviceManager().getDevice(GamePlayDevice.class, gameProfile.getGamePlayId());

         if (gamePlayDevice != null) {
            this.gamePlayDevices.add(gamePlayDevice);
         } else {
            warnf("Failed to locate Game Play Device %s for Episodic Game Device %s",
                  gameProfile.getGamePlayId().toDisplayable(),
                  episodicGamingDevice);
         }
      }
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // LongRunningThreadSkeleton Implementation
   //

   @Override
   public void execute() {
      //
      // Before we do anything, let's make sure we have some Game Play Devices associated with our
      // Episodic Gaming Device before we start doing anything. If not, we should skip this because
      // something is wrong in our EGM or EFT Host configuration.
      //
      if (gamePlayDevices.isEmpty()) {
         // With no Game Play devices, the thread stops for good with no retry.
         errorf("There are no Game Play devices associated with Episodic Gaming device %s.  Bad things are about to happen.", episodicGamingDevice);
         setRunning(false);
         return;
      }

      //
      // If we are not running, we shouldn't do anything
      //
      if (!isRunning()) {
         // Checked after the empty-list check, so a bad configuration is still reported even if
         // the thread was already stopped.
         return;
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////

      final CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, episodicGamingDevice.getOwnerId());
      if (commsDevice == null) {
         errorf("Uh-oh, there is no comms device associated with Episodic Gaming device %s. Bad things are about to happen.", episodicGamingDevice);
         setRunning(false);
         return;
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////

      //
      // Before we start trying to poll the config information, we should probably wait until the
      // comms state is online so that we don't have to wait a crap load of time before we get an
      // answer from the EFT Host.
      //
      while (commsDevice.getCommsState() != CommunicationsState.ONLINE) {
         debugf("Get EG Params Thread is waiting for the comms state to reach ONLINE");
         try {
            // There is no upper bound on this wait. Only an interrupt ends it, and that also stops
            // the thread.
            Thread.sleep(DEFAULT_SLEEP_INTERVAL);
         } catch (final InterruptedException e) {
            setRunning(false);
            return;
         }
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Once we have an online comms device, disable the EGM (Game Devices).
      //
      infof("Disabling all of the Game Play Devices associated with Episodic Gaming Device %s", episodicGamingDevice);
      // Devices are disabled before the request and re-enabled only after a successful fetch. A
      // failed attempt returns with them still disabled.
      for (GamePlayDevice gamePlayDevice : gamePlayDevices) {
         infof("* Disabled %s", gamePlayDevice);
         gamePlayDevice.setEgmEnabled(false);
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Now we can try to get the episodic parameters.  If we can't get them, then just wait for a
      // little sleep and try again on the next pass.
      //
      if (!getEpisodicParams()) {
         // Returns with the thread still running, so the whole sequence starts again on the next
         // pass.
         DEFAULT_WAIT_INTERVAL.sleep();
         return;
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Enable the all of the Game Play Devices, then we are done with our work,
      // we can mark this thread as inactive.
      //

      infof("Enabling all of the Game Play Devices associated with Episodic Gaming Device %s", episodicGamingDevice);
      for (GamePlayDevice gamePlayDevice : gamePlayDevices) {
         infof("* Enabled %s", gamePlayDevice);
         gamePlayDevice.setEgmEnabled(true);
      }

      // The thread is marked done only after the params arrived and the devices were re-enabled.
      setRunning(false);
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Package API
   //

   void episodicGamingSetEpisodicParams(final G2sMessage message) {
      //
      // Check to see if we are getting a request version of this message
      if (message.isRequest()) {
         // Only the non-request form is stored and releases the permit that getEpisodicParams()
         // waits on.
         warnf("We are current ignoring %s when sent as a request.", "episodicGaming.setEpisodicParams");
         return;
      }

      //
      // At least this is a real command, we can process it finally
      this.episodicParams = new EpisodicGamingSetEpisodicParams(message);

      //
      // A little debugging
      infof("We got the Episodic Params for device %s", this.episodicParams.getDevice());

      //
      // Let the getEpisodicParams() method know that we got the message
      this.episodicParamsSemaphore.release();
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////

   G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
      return commandHandler.getDestinationAcceptable(device);
   }

   DeviceManager getDeviceManager() {
      return commandHandler.getDeviceManager();
   }

   /**
    * Returns true only when a setEpisodicParams reply was stored within DEFAULT_TIMEOUT and
    * applied to the device.
    */
   boolean getEpisodicParams() {
      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // First, get a command destination for our Episodic Gaming Device
      final G2sCommandDestinationImpl destination = getDestinationAcceptable(episodicGamingDevice);

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Create a new Episodic Gaming - Get Params
      //
      /** @see #episodicGamingSetEpisodicParams(G2sMessage) */
      final EpisodicGamingGetEpisodicParams newCommand =
            new EpisodicGamingGetEpisodicParams(getSchemaVersion(),
                                                destination.getHost(),
                                                destination,
                                                episodicGamingDevice);

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Make sure the episodicParams variable is unset, then make sure the semaphore is not going
      // to miss the actual message from beating us to the semaphore.
      //
      episodicParams = null;
      // Clearing the field and draining permits before transmitting means a reply or permit from
      // an earlier attempt is not taken for this one. A reply that lands before tryAcquire still
      // leaves its permit to be taken.
      episodicParamsSemaphore.drainPermits();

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
         // Waits up to 60 seconds. Success is judged below by whether episodicParams was set, not
         // by the acquire result.
         episodicParamsSemaphore.tryAcquire(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
      } catch (final InterruptedException e) {
         // An interrupt stops the thread, as it does in the wait for ONLINE. The interrupt stays
         // set, so the pause after this failed attempt ends at once.
         errorf("We were interrupted waiting for the %s", "episodicGaming.setEpisodicParams");
         setRunning(false);
         Thread.currentThread().interrupt();
         return false;
      }

      ////////////////////////////////////////////////////////////////////////////////////////////////////
      //
      // Update the device with the info we got back from EFT Host
      //

      if (episodicParams == null) {
         // Null here means no setEpisodicParams response was handled during the wait.
         errorf("Something went wrong while waiting for %s", "episodicGaming.setEpisodicParams");
         return false;
      } else {
         episodicGamingDevice.update(episodicParams.getInfo());

         // This only logs warnings and changes no device.
         validateEpisodicGamingDevices();
      }

      return true;
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////

   G2SSchemaVersion getSchemaVersion() {
      return commandHandler.getSchemaVersion();
   }

   APICallResult transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command) {
      return commandHandler.transmitCommand(destination, command);
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Private Methods
   //

   private void validateEpisodicGamingDevices() {
      // Holds every Game Play ID seen so far across all Episodic Gaming devices.
      final Set<DeviceId> games = CollectionUtil.newSet("games", DeviceId.class);

      //
      // Gather all of the Game Play Devices that are associated with an Episodic Gaming Device,
      // warning about any that are assigned more than once
      for (EpisodicGamingDevice eg : getDeviceManager().getAllDevices(EpisodicGamingDevice.class)) {
         for (EpisodicGameProfile gameProfile : eg.getProfile().getGameProfiles()) {
            // Flags an ID that repeats, whether within one device's profiles or across devices.
            if (games.contains(gameProfile.getGamePlayId())) {
               warnf("Game Play Device %s is already assigned to an EG device.  This is a bad configuration.",
                     gameProfile.getGamePlayId());
            }
            // Added after the check, so only the second and later occurrences are reported.
            games.add(gameProfile.getGamePlayId());
         }
      }
   }
}
