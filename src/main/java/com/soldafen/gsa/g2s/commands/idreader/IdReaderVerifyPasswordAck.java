package com.soldafen.gsa.g2s.commands.idreader;

import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's answer to verifyPassword.
 */
public class IdReaderVerifyPasswordAck extends AbstractG2SCommand {
    public IdReaderVerifyPasswordAck(final G2sMessage message) {
        super(message);
    }

    public String getIdNumber() {
        return getString("idNumber");
    }

    public boolean isPasswordOk() {
        return getBoolean("passwordOk");
    }
}
