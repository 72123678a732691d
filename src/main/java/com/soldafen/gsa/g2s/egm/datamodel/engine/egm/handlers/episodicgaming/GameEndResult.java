package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming;

import uber.prime.utils.MathUtil;

/**
 * Outcome of applying one game end to the current session. HandleGameEnd reads the flags to decide
 * which events to generate. All flags start false and the RPN result starts at zero.
 */
public class GameEndResult {
   /** The result of the RPN formula. */
   private Double rpnResult = MathUtil.DOUBLE_ZERO;
   /** This will be true if we have computed a new host point total for the session. */
   private boolean hostPointsChanged;
   /** This will be true if we have computed new session level. */
   private boolean sessionLevelChanged;
   /** This will be true if we have a problem with the RPN processing. */
   private boolean rpnFailed;

   GameEndResult() {
   }

   ///////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Getters
   //

   Double getRpnResult() {
      return this.rpnResult;
   }

   boolean isHostPointsChanged() {
      return this.hostPointsChanged;
   }

   boolean isRpnFailed() {
      return this.rpnFailed;
   }

   boolean isSessionLevelChanged() {
      return this.sessionLevelChanged;
   }

   ///////////////////////////////////////////////////////////////////////////////////////////////
   //
   // These methods are restricted to our package
   //

   void setHostPointsChanged(final boolean hostPointsChanged) {
      this.hostPointsChanged = hostPointsChanged;
   }

   void setRpnFailed(final boolean rpnFailed) {
      this.rpnFailed = rpnFailed;
   }

   void setRpnResult(final Double rpnResult) {
      this.rpnResult = rpnResult;
   }

   void setSessionLevelChanged(final boolean sessionLevelChanged) {
      this.sessionLevelChanged = sessionLevelChanged;
   }
}
