package com.soldafen.gsa.g2s.commands.idreader;

import com.soldafen.gsa.g2s.devices.AtrIdReaderDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * Asks the host to create an account; an empty ID number lets the host choose one.
 */
public class IdReaderCreateAccount extends AbstractG2SCommand {
    public IdReaderCreateAccount(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final AtrIdReaderDevice device, final String idNumber, final String uniqueName) {
        super(schemaVersion, source, destination, device, "idReader", "createAccount");
        put("idNumber", idNumber);
        put("uniqueName", uniqueName);
    }
}
