package com.soldafen.gsa.g2s.commands.idreader;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's answer to createAccount.
 */
public class IdReaderCreateAccountAck extends AbstractG2SCommand {
    public IdReaderCreateAccountAck(final G2sMessage message) {
        super(message);
    }

    /**
     * The outcome of a createAccount request.
     */
    public enum CreateResult {
        SUCCESS,
        ACCOUNT_ID_IN_USE,
        NAME_IN_USE,
        CREATE_ACCOUNT_FAILED
    }

    public String getIdNumber() {
        return getString("idNumber");
    }

    public CreateResult getCreateResult() {
        return CreateResult.valueOf(getString("createResult"));
    }
}
