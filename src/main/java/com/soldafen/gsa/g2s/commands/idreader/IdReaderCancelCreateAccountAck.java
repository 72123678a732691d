package com.soldafen.gsa.g2s.commands.idreader;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's acknowledgement of cancelCreateAccount.
 */
public class IdReaderCancelCreateAccountAck extends AbstractG2SCommand {
    public IdReaderCancelCreateAccountAck(final G2sMessage message) {
        super(message);
    }

    public String getIdNumber() {
        return getString("idNumber");
    }
}
