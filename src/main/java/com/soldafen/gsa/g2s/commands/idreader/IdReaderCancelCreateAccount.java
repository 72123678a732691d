package com.soldafen.gsa.g2s.commands.idreader;

import com.soldafen.gsa.g2s.devices.AtrIdReaderDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * Asks the host to cancel the account it just created.
 */
public class IdReaderCancelCreateAccount extends AbstractG2SCommand {
    public IdReaderCancelCreateAccount(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final AtrIdReaderDevice device, final String idNumber) {
        super(schemaVersion, source, destination, device, "idReader", "cancelCreateAccount");
        put("idNumber", idNumber);
    }
}
