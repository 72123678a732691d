package com.soldafen.gsa.g2s.commands.idreader;

import com.soldafen.gsa.g2s.devices.AtrIdReaderDevice;
import com.radblue.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.radblue.gsa.g2s.commands.AbstractG2SCommand;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sCommandSource;

/**
 * Asks the host for an account's information by its unique name.
 */
public class IdReaderGetAccountByName extends AbstractG2SCommand {
    public IdReaderGetAccountByName(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestinationImpl destination,
            final AtrIdReaderDevice device, final String uniqueName) {
        super(schemaVersion, source, destination, device, "idReader", "getAccountByName");
        put("uniqueName", uniqueName);
    }
}
