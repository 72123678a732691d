// Stand-in for the G2S engine (com.radblue): results of the engine's API calls into an EGM.
package com.radblue.g2s.egm.datamodel.engine.egm;

public interface SmartEgm {
    /**
     * A call's outcome: success, or an error with its text.
     */
    class SmartEgmCallResult {
        private final boolean error;
        private final String errorText;

        public SmartEgmCallResult() {
            this(false, null);
        }

        public SmartEgmCallResult(final String errorText) {
            this(true, errorText);
        }

        public SmartEgmCallResult(final boolean error, final String errorText) {
            this.error = error;
            this.errorText = errorText;
        }

        public SmartEgmCallResult(final SmartEgmCallResult result) {
            this(result.error, result.errorText);
        }

        public boolean isError() {
            return error;
        }

        public String getErrorText() {
            return errorText;
        }
    }

    class InsertIDResult extends SmartEgmCallResult {
        private final String idNumber;

        public InsertIDResult(final boolean error, final String errorText, final String idNumber, final String detail) {
            super(error, errorText);
            this.idNumber = idNumber;
        }

        public String getIdNumber() {
            return idNumber;
        }
    }

    class AtrCreateAccountInfo extends SmartEgmCallResult {
        private final String idNumber;

        /**
         * Success, with the new account's ID number.
         */
        public AtrCreateAccountInfo(final String idNumber) {
            this.idNumber = idNumber;
        }

        public AtrCreateAccountInfo(final boolean error, final String errorText) {
            super(error, errorText);
            this.idNumber = null;
        }

        public AtrCreateAccountInfo(final SmartEgmCallResult result) {
            super(result);
            this.idNumber = null;
        }

        public String getIdNumber() {
            return idNumber;
        }
    }

    class AtrAccountInfo extends SmartEgmCallResult {
        private final String idNumber;
        private final String uniqueName;
        private final boolean accountValid;
        private final boolean accountInUse;

        public AtrAccountInfo(final String errorText) {
            super(errorText);
            this.idNumber = null;
            this.uniqueName = null;
            this.accountValid = false;
            this.accountInUse = false;
        }

        public AtrAccountInfo(final String idNumber, final String uniqueName, final boolean accountValid, final boolean accountInUse) {
            this.idNumber = idNumber;
            this.uniqueName = uniqueName;
            this.accountValid = accountValid;
            this.accountInUse = accountInUse;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getUniqueName() {
            return uniqueName;
        }

        public boolean isAccountValid() {
            return accountValid;
        }

        public boolean isAccountInUse() {
            return accountInUse;
        }
    }

    class AtrLoginResult extends SmartEgmCallResult {
        private final String idNumber;

        /**
         * Success, with the logged-in ID number.
         */
        public AtrLoginResult(final String idNumber) {
            this.idNumber = idNumber;
        }

        public AtrLoginResult(final boolean error, final String errorText) {
            super(error, errorText);
            this.idNumber = null;
        }

        public AtrLoginResult(final SmartEgmCallResult result) {
            super(result);
            this.idNumber = null;
        }

        public String getIdNumber() {
            return idNumber;
        }
    }

    class AtrLogoutResult extends SmartEgmCallResult {
        private final String ticketValue;

        public AtrLogoutResult(final boolean error, final String errorText) {
            super(error, errorText);
            this.ticketValue = null;
        }

        public AtrLogoutResult(final SmartEgmCallResult result) {
            super(result);
            this.ticketValue = null;
        }

        /**
         * Success, with the ticket that carries the player's points.
         */
        public AtrLogoutResult(final Integer systemId, final int linkTypeId, final String idNumber, final String uniqueName,
                final int hostPoints, final String ticketValue) {
            this.ticketValue = ticketValue;
        }

        public String getTicketValue() {
            return ticketValue;
        }
    }
}
