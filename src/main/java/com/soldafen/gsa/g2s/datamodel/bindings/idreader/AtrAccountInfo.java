/*
 * Carries the host's answer about one account: its ID number and unique name as strings, and
 * whether the account is valid and already in use. Every field is final and is set once by the
 * constructor.
 */
package com.soldafen.gsa.g2s.datamodel.bindings.idreader;

/**
 * The host's information about an episodic gaming account.
 */
public class AtrAccountInfo {
    private final String idNumber;
    private final String uniqueName;
    private final boolean accountValid;
    private final boolean accountInUse;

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
