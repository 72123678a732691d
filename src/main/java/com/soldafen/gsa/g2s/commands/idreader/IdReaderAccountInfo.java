package com.soldafen.gsa.g2s.commands.idreader;

import com.soldafen.gsa.g2s.datamodel.bindings.idreader.AtrAccountInfo;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

/**
 * The host's account information, the answer to getAccountById and getAccountByName.
 */
public class IdReaderAccountInfo extends AbstractG2SCommand {
    public IdReaderAccountInfo(final G2sMessage message) {
        super(message);
    }

    public AtrAccountInfo getAccountInfo() {
        return new AtrAccountInfo(getString("idNumber"), getString("uniqueName"), getBoolean("accountValid"), getBoolean("accountInUse"));
    }
}
